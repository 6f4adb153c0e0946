package ir.zennovik.sdk;

import org.json.simple.JSONObject;

/**
 * A change to a view already shown, sent to the core as the JSON text of its data.
 */
public class ViewUpdate extends Response {
    private final JSONObject data = new JSONObject();

    public JSONObject getData() {
        return data;
    }
}
