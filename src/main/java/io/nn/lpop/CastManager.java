/*
 * Holds the current cast session in a static field: connect replaces it or, given null, clears it.
 * load forwards a title and URL to the device, so callers must check instance for null first.
 */
package io.nn.lpop;

/** The current cast session: {@link #instance} is null while no cast device is connected. */
public class CastManager {
    public static final String RECORDING_PACKAGE = "com.fantom.tvplay.recorder";
    public static final String MX_PLUGIN_PACKAGE = "com.fantom.tvplay.mxplugin";
    public static CastManager instance;

    private final CastDevice device;

    private CastManager(CastDevice device) {
        this.device = device;
    }

    public static void connect(CastDevice device) {
        instance = device == null ? null : new CastManager(device);
    }

    /** Plays the stream on the connected device. */
    public void load(String title, String url) {
        device.play(title, url);
    }
}
