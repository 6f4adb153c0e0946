package ir.zennovik.connector.intr;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view shared by MiniAppMessage and its builder. Under proto3, unset string fields read
 * as "" rather than null, and unset enums read as their zero value. getTypeValue and
 * getRequestTypeValue return the raw wire number even when it has no enum constant. In that case
 * getType and getRequestType return UNRECOGNIZED.
 */
public interface MiniAppMessageOrBuilder extends
        // @@protoc_insertion_point(interface_extends:ir.zennovik.connector.intr.MiniAppMessage)
        MessageOrBuilder {

    /**
     * <code>string trackCode = 1;</code>
     * @return The trackCode.
     */
    String getTrackCode();
    /**
     * <code>string trackCode = 1;</code>
     * @return The bytes for trackCode.
     */
    ByteString
    getTrackCodeBytes();

    /**
     * <code>.ir.zennovik.connector.intr.MiniAppMessageType type = 2;</code>
     * @return The enum numeric value on the wire for type.
     */
    int getTypeValue();
    /**
     * <code>.ir.zennovik.connector.intr.MiniAppMessageType type = 2;</code>
     * @return The type.
     */
    MiniAppMessageType getType();

    /**
     * <code>.ir.zennovik.connector.intr.MiniAppRequestType requestType = 3;</code>
     * @return The enum numeric value on the wire for requestType.
     */
    int getRequestTypeValue();
    /**
     * <code>.ir.zennovik.connector.intr.MiniAppRequestType requestType = 3;</code>
     * @return The requestType.
     */
    MiniAppRequestType getRequestType();

    /**
     * <code>string requestKey = 4;</code>
     * @return The requestKey.
     */
    String getRequestKey();
    /**
     * <code>string requestKey = 4;</code>
     * @return The bytes for requestKey.
     */
    ByteString
    getRequestKeyBytes();

    /**
     * <code>string userKey = 5;</code>
     * @return The userKey.
     */
    String getUserKey();
    /**
     * <code>string userKey = 5;</code>
     * @return The bytes for userKey.
     */
    ByteString
    getUserKeyBytes();

    /**
     * <code>string data = 6;</code>
     * @return The data.
     */
    String getData();
    /**
     * <code>string data = 6;</code>
     * @return The bytes for data.
     */
    ByteString
    getDataBytes();
}
