package io.nn.lpop;

/** Posted on EventBus after a favourite changes. */
public class FavouriteChangedEvent {
}
