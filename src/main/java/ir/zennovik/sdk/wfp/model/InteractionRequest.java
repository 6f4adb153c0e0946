package ir.zennovik.sdk.wfp.model;

/**
 * One incoming core message as handed to the handler. All fields are passed through from the
 * MiniAppMessage unchanged, and the class has no setters.
 */
public class InteractionRequest {
    private String trackCode;
    private InteractionRequestType requestType;
    private String requestKey;
    private String userKey;
    private String data;

    public InteractionRequest(String trackCode, InteractionRequestType requestType, String requestKey, String userKey, String data) {
        this.trackCode = trackCode;
        this.requestType = requestType;
        this.requestKey = requestKey;
        this.userKey = userKey;
        this.data = data;
    }

    /**
     * Returns the track code.
     *
     * @return the track code as a {@code String}.
     */
    public String getTrackCode() {
        return trackCode;
    }

    /**
     * Returns the type of the request.
     *
     * @return An InteractionRequestType enum representing the request type.
     */
    public InteractionRequestType getRequestType() {
        return requestType;
    }

    /**
     * Returns the key using which the request was made.
     *
     * @return the request key as a {@code String}.
     */
    public String getRequestKey() {
        return requestKey;
    }

    /**
     * Returns the key of the user that made the request.
     *
     * @return the user key.
     */
    public String getUserKey() {
        return userKey;
    }

    /**
     * Returns the data sent with the request.
     *
     * @return A String representing the data of the request.
     */
    public String getData() {
        return data;
    }
}
