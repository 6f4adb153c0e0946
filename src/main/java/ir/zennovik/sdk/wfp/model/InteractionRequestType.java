package ir.zennovik.sdk.wfp.model;

/**
 * The kind of an incoming request. Codes equal the wire numbers of MiniAppRequestType.
 */
public enum InteractionRequestType {
    COMMAND((byte) 0),
    UPDATE((byte) 1);

    private final byte code;

    InteractionRequestType(byte code) {
        this.code = code;
    }

    /**
     * Returns null for a code that no type has.
     */
    public static InteractionRequestType getEnum(byte code) {
        for (InteractionRequestType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
