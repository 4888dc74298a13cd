/*
 * Immutable payload carrying the focused channel and its position in the list that posted it.
 */
package io.nn.lpop;

import com.ixsalin.iptv.android.models.LiveChannelModel;

/** Posted on EventBus when a live channel row gains focus. */
public class ChannelFocusEvent {
    private final int position;
    private final LiveChannelModel channel;

    public ChannelFocusEvent(int position, LiveChannelModel channel) {
        this.position = position;
        this.channel = channel;
    }

    public int getPosition() {
        return position;
    }

    public LiveChannelModel getChannel() {
        return channel;
    }
}
