package unnamed;

public final class PreferenceMessage extends LiteMessage {

    private static final PreferenceMessage DEFAULT_INSTANCE = new PreferenceMessage();

    private int bitField0;

    private String value = "";

    static {
        LiteMessage.registerDefault(PreferenceMessage.class, DEFAULT_INSTANCE);
    }

    public static PreferenceMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int what) {
        switch (what - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", ""});
            case 3:
                return new PreferenceMessage();
            case 4:
                return new LiteMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }

    public final String getValue() {
        return this.value;
    }
}
