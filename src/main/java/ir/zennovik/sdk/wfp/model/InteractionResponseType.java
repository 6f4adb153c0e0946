package ir.zennovik.sdk.wfp.model;

/**
 * The kind of a reply. Each value equals the wire number of MiniAppMessageType.
 */
public enum InteractionResponseType {
    VIEW(0),
    UPDATE(1);

    public final int value;

    InteractionResponseType(int value) {
        this.value = value;
    }
}
