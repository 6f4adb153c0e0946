/*
 * Calls APSService.OnReceive directly with InteractionRequests, without any core connection.
 * PageService picks its layout from the request key and copies "count" into updates. The tests
 * expect a COMMAND back as VIEW code with includes and templates resolved, an UPDATE back as the
 * update's JSON text, and a request with no type to throw.
 */
package ir.zennovik.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ir.zennovik.sdk.wfp.model.InteractionRequest;
import ir.zennovik.sdk.wfp.model.InteractionRequestType;
import ir.zennovik.sdk.wfp.model.InteractionResponse;
import ir.zennovik.sdk.wfp.model.InteractionResponseType;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class APSServiceTest {
    /**
     * Package-visible, so CoreConnectionTest reuses the same service over a real stream.
     */
    static class PageService extends APSService {
        PageService() {
            super("test");
        }

        @Override
        public String getServiceName() {
            return "page";
        }

        @Override
        public Response onCreateView(String requestKey, JSONObject data, String userId) {
            // Request key "page" reads layouts/page.xml; "broken" reads layouts/broken.xml.
            return new View("layouts/" + requestKey + ".xml", data);
        }

        @Override
        public Response onUpdate(ViewUpdate update, String requestKey, JSONObject data, String userId) {
            update.getData().put("count", data.get("count"));
            return update;
        }
    }

    private final APSService service = new PageService();

    @BeforeAll
    static void start() {
        // Runs once before any test so ZennovikApplication holds a config; no channel is
        // registered, so nothing connects.
        ZennovikApplication.run(APSServiceTest.class, new String[0], new APSConfig("localhost", 9090, "token"));
    }

    @Test
    void commandRendersLayoutWithIncludeAndMustache() throws Exception {
        InteractionResponse response = service.OnReceive(new InteractionRequest("t1", InteractionRequestType.COMMAND, "page", "u1", "{\"name\":\"Ada\"}"));
        assertEquals(InteractionResponseType.VIEW, response.getResponseType());
        // Whitespace is stripped so layout indentation does not matter; "Hello Ada" is compared as
        // "HelloAda".
        String code = response.getData().replaceAll("\\s", "");
        assertTrue(code.contains("<card><title>Welcome</title></card>"), code);
        assertTrue(code.contains("<text>HelloAda</text>"), code);
        // The include element must be replaced by the included file, not left in the output.
        assertFalse(code.contains("include"), code);
    }

    @Test
    void includeOfMissingFileIsDroppedAndTheRestRenders() throws Exception {
        // Empty data string: the broken layout needs no values, and its output must still match
        // exactly.
        InteractionResponse response = service.OnReceive(new InteractionRequest("t4", InteractionRequestType.COMMAND, "broken", "u1", ""));
        String code = response.getData().replaceAll("\\s", "");
        assertEquals("<page><card><title>Kept</title></card><text>x</text></page>", code);
    }

    @Test
    void updateSendsViewUpdateJsonAndOtherTypesThrow() throws Exception {
        InteractionResponse response = service.OnReceive(new InteractionRequest("t2", InteractionRequestType.UPDATE, "page", "u1", "{\"count\":3}"));
        assertEquals(InteractionResponseType.UPDATE, response.getResponseType());
        // Data {"count":3} puts count 3 into the update, whose data goes back as that same JSON
        // text.
        assertEquals("{\"count\":3}", response.getData());
        // Code 7 matches no type, so getEnum returns null and the request carries a null type.
        InteractionRequestType unknown = InteractionRequestType.getEnum((byte) 7);
        assertThrows(Exception.class, () -> service.OnReceive(new InteractionRequest("t3", unknown, "page", "u1", "")));
    }
}
