package unnamed;

/**
 * Checks behind the main screen's badge card.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The Untrack app can be offered only while it has never been installed on this device.
     */
    public static boolean isUntrackAvailable() {
        return !PrefsProvider.wasAppInstalledBefore(true);
    }
}
