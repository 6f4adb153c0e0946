package ir.zennovik.sdk.wfp.connection;

import ir.zennovik.sdk.wfp.model.InteractionRequest;
import ir.zennovik.sdk.wfp.model.InteractionResponse;

/**
 * Answers the core's messages for one service; CoreHelper calls it once per incoming message.
 */
public interface CoreHandlerSync {
    InteractionResponse OnReceive(InteractionRequest request) throws Exception;
}
