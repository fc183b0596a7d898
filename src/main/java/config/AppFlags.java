package config;

/** Build flags of the app. */
public final class AppFlags {

    /** 0: the free build. */
    public static int flag = 0;

    private AppFlags() {
    }
}
