package ir.zennovik.sdk.wfp.model;

/**
 * A handler's reply to one request: rendered view code or update JSON, under the request's track
 * code.
 */
public class InteractionResponse {
    private String trackCode;
    private InteractionResponseType responseType;
    private String data;

    public InteractionResponse(String trackCode, InteractionResponseType responseType, String data) {
        this.trackCode = trackCode;
        this.responseType = responseType;
        this.data = data;
    }

    public InteractionResponseType getResponseType() {
        return responseType;
    }

    public String getData() {
        return data;
    }
}
