package unnamed;

public abstract class DefaultSettings {
    /**
     * The class has only static members, and defaultValue is always SettingValue.DEFAULT.
     */
    public static final SettingValue defaultValue = SettingValue.DEFAULT;

    static {
        // reading the static field makes sure its class is initialized
        int marker = SettingsInitializer.marker;
    }
}
