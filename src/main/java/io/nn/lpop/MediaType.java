/*
 * Three kinds of media item: live channels, movies and series.
 */
package io.nn.lpop;

/** Which table a category's items come from. */
public enum MediaType {
    CHANNEL, VOD, SHOW
}
