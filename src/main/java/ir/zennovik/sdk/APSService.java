/*
 * Base class for a channel service that turns incoming interaction requests into responses.
 * OnReceive sends command requests to handleCommand and update requests to handleUpdate. Both
 * parse the request's data text into a JSON object, call the subclass's onCreateView or onUpdate,
 * and pass the result to returnResponse, which wraps it with the request's track code. Subclasses
 * supply the service name and the two callbacks, and any other request type ends in an exception.
 */
package ir.zennovik.sdk;

import ir.zennovik.sdk.wfp.connection.CoreHandlerSync;
import ir.zennovik.sdk.wfp.model.InteractionRequest;
import ir.zennovik.sdk.wfp.model.InteractionRequestType;
import ir.zennovik.sdk.wfp.model.InteractionResponse;
import ir.zennovik.sdk.wfp.model.InteractionResponseType;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public abstract class APSService implements CoreHandlerSync {
    private final String ChannelName;

    protected APSService(String channelName){
        ChannelName= channelName;
    }
    public abstract String getServiceName();

    /**
     * Default of 10; subclasses can override it.
     */
    public int getPrefetchCount() {
        return 10;
    }
    public  static int RESPONSE_TYPE_UPDATE=1;
    public  static int RESPONSE_TYPE_VIEW=2;
    /**
     * Gives RESPONSE_TYPE_UPDATE (1) when the data holds a non-null value under the key update,
     * otherwise RESPONSE_TYPE_VIEW (2); for example {"update":{}} gives 1, while {} or
     * {"update":null} gives 2.
     */
    public int getResponseType(JSONObject data){
       if( data.get("update")!=null){
           return RESPONSE_TYPE_UPDATE;
       }
       return RESPONSE_TYPE_VIEW;
    }
    @Override
    public InteractionResponse OnReceive(InteractionRequest Req) throws Exception {
        if(Req.getRequestType() == InteractionRequestType.COMMAND){
            return handleCommand(Req);
        }else if (Req.getRequestType() == InteractionRequestType.UPDATE){
            return handleUpdate(Req);
        }else{
            throw  new Exception("Request type not supported");
        }
    }

    private InteractionResponse handleUpdate(InteractionRequest request) throws ParseException {
        // A fresh ViewUpdate is handed to onUpdate along with the parsed data; a ParseException
        // from malformed data propagates out of OnReceive.
        Response response = onUpdate(new ViewUpdate(), request.getRequestKey(), convertStringToJSONObject(request.getData()), String.valueOf(request.getUserKey()));
        return returnResponse(request, response);
    }

    private InteractionResponse handleCommand(InteractionRequest request) throws ParseException {
        Response response = onCreateView(request.getRequestKey(), convertStringToJSONObject(request.getData()), String.valueOf(request.getUserKey()));
        return returnResponse(request, response);
    }

    /**
     * A View becomes a VIEW response carrying its rendered code; every other Response is cast to
     * ViewUpdate and sent as UPDATE with its data serialized as JSON text, so the callbacks must
     * return one of these two types.
     */
    private InteractionResponse returnResponse(InteractionRequest Req, Response response){
        if (response instanceof View){
            return new InteractionResponse(Req.getTrackCode(),
                    InteractionResponseType.VIEW,
                    ((View) response).getCode());
        }else{
            return  new InteractionResponse(Req.getTrackCode(),
                    InteractionResponseType.UPDATE,
                    ((ViewUpdate)response).getData().toJSONString());
        }
    }

    /**
     * Null or empty text yields an empty JSONObject without parsing; otherwise the text must parse
     * to a JSON object, because the result is cast to JSONObject.
     */
    private JSONObject convertStringToJSONObject(String data) throws ParseException {
        if (data!=null && !data.equals("")){
            JSONParser parser = new JSONParser();
            return (JSONObject) parser.parse(data);
        }
        return new JSONObject();
    }

    public abstract Response onCreateView(String requestKey,JSONObject data,String userId);
    public abstract Response onUpdate(ViewUpdate update,String requestKey,JSONObject data,String userId);


    /**
     * Example: code "x" and appletId 7 give sdp_appletId 7 and data set to the string
     * {"source":"x"}, because the inner object is stored as text.
     */
    public JSONObject generatePageData(String code,long appletId){
        JSONObject jo=new JSONObject();
        jo.put("sdp_appletId",appletId);
        JSONObject jData=new JSONObject();
        jData.put("source",code);
        jo.put("data",jData.toString());
        return jo;
    }
    /**
     * Unlike generatePageData, the inner object is stored as a nested JSONObject, not as text.
     */
    private JSONObject generateUpdateData(JSONObject mupdate,long appletId){
        JSONObject jo=new JSONObject();
        jo.put("sdp_appletId",appletId);
        JSONObject jData=new JSONObject();
        jData.put("update",mupdate);
        jo.put("data",jData);
        return jo;
    }
}
