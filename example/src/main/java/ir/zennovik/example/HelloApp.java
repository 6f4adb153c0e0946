/*
 * Runs an app with a single service: main takes the core's host and port from its arguments, hands
 * them with a fixed token to ZennovikApplication.run, then registers a channel holding
 * HelloService. HelloService answers a command by rendering layouts/home.xml with the request data
 * plus the user id, and an update by copying all request data into the update it was given.
 */
package ir.zennovik.example;

import ir.zennovik.sdk.APSChannel;
import ir.zennovik.sdk.APSConfig;
import ir.zennovik.sdk.APSService;
import ir.zennovik.sdk.Response;
import ir.zennovik.sdk.View;
import ir.zennovik.sdk.ViewUpdate;
import ir.zennovik.sdk.ZennovikApplication;

import org.json.simple.JSONObject;

/**
 * An app with one service, "hello", that connects to the core at the host and port given as
 * arguments (localhost 9090 by default).
 */
public class HelloApp {
    static class HelloService extends APSService {
        HelloService() {
            super("example");
        }

        @Override
        public String getServiceName() {
            return "hello";
        }

        @Override
        public Response onCreateView(String requestKey, JSONObject data, String userId) {
            // Adds the caller's id to the request's own data object, so the layout can read it
            // under "user".
            data.put("user", userId);
            return new View("layouts/home.xml", data);
        }

        @Override
        public Response onUpdate(ViewUpdate update, String requestKey, JSONObject data, String userId) {
            update.getData().putAll(data);
            return update;
        }
    }

    public static void main(String[] args) {
        String host = args.length > 0 ? args[0] : "localhost";
        // With a single argument the port stays 9090; a second argument that is not a number makes
        // parseInt throw.
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 9090;
        // Comes before the channel, since APSChannel.init reads ZennovikApplication.config for
        // host, port and token.
        ZennovikApplication.run(HelloApp.class, args, new APSConfig(host, port, "example-token"));
        ZennovikApplication.registerChannel(new APSChannel(new HelloService()));
    }
}
