// Stand-in for a cast receiver device (no cast SDK or device is available here): it records the
// title and address it is told to play, so that the app's cast path can run.
package io.nn.lpop;

public class CastDevice {
    public String playingTitle;
    public String playingUrl;

    public void play(String title, String url) {
        playingTitle = title;
        playingUrl = url;
    }
}
