/*
 * Checks that a MiniAppRequest with a nested MiniAppMessage turns into bytes and parses back
 * equal, and that the parsed request's text form shows the nested track code.
 */
package ir.zennovik.connector.intr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MiniAppServiceProtoTest {
    @Test
    void requestWithMessageSurvivesTheWire() throws Exception {
        MiniAppRequest request = MiniAppRequest.newBuilder()
                .setChannelName("miniApp")
                .setServiceName("hello")
                .setRequestType(RequestType.MESSAGE)
                .setMessage(MiniAppMessage.newBuilder()
                        .setTrackCode("t1")
                        .setType(MiniAppMessageType.UPDATE)
                        .setRequestType(MiniAppRequestType.REQUEST_UPDATE)
                        .setData("{}"))
                .build();
        // Round trip through the wire format: serialize, then parse a fresh object from the bytes.
        MiniAppRequest parsed = MiniAppRequest.parseFrom(request.toByteArray());
        // Generated messages compare by field values, so any field lost in the round trip fails
        // here.
        assertEquals(request, parsed);
        // The text form is read through the file descriptor.
        assertTrue(parsed.toString().contains("trackCode: \"t1\""), parsed.toString());
    }
}
