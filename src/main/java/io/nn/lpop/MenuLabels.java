/*
 * Constants only. PlaybackHelper.play keeps playback in the app when the player choice equals one
 * of the three PLAYER values.
 */
package io.nn.lpop;

/** Player-choice values and request names; none of them is a popup label. */
public final class MenuLabels {
    public static final String PLAYER_NONE = "None";
    public static final String PLAYER_DEFAULT = "Default";
    public static final String PLAYER_INTERNAL = "Internal";
    public static final String REQUEST_SETTINGS = "plugin_request";

    private MenuLabels() {
    }
}
