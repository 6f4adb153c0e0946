/*
 * Tests the SDK's stream to the core end to end against a CoreServer on a free loopback port. The
 * service is registered a second before that server starts, so its first attempt finds nothing
 * listening. Replies arrive through onReply into a shared queue, and the stream the server
 * accepted most recently is kept so one test can close it. All tests share that queue and the one
 * service connection, so each waits for its reply before sending again.
 */
package ir.zennovik.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.grpc.Server;
import io.grpc.stub.StreamObserver;

import ir.zennovik.connector.intr.MiniAppMessage;
import ir.zennovik.connector.intr.MiniAppMessageType;
import ir.zennovik.connector.intr.MiniAppRequest;
import ir.zennovik.connector.intr.MiniAppResponse;
import ir.zennovik.stubs.CoreServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CoreConnectionTest {
    /**
     * Filled on gRPC threads, drained by the test thread with timed polls.
     */
    private static final BlockingQueue<MiniAppMessage> replies = new LinkedBlockingQueue<>();
    /**
     * Written on a gRPC thread and read by the test thread, hence volatile.
     */
    private static volatile StreamObserver<MiniAppResponse> lastStream;
    private static final CoreServer core = new CoreServer() {
        @Override
        public StreamObserver<MiniAppRequest> streamConnect(StreamObserver<MiniAppResponse> stream) {
            // Every newly opened stream replaces the previous one here, which lets the reconnect
            // test tell old from new.
            lastStream = stream;
            return super.streamConnect(stream);
        }

        @Override
        protected void onReply(String serviceName, MiniAppMessage message) {
            replies.add(message);
        }
    };
    private static Server server;

    @BeforeAll
    static void startServiceBeforeCore() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; the socket is closed at once so the server can
        // bind that port later.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        ZennovikApplication.run(CoreConnectionTest.class, new String[0], new APSConfig("localhost", port, "token"));
        ZennovikApplication.registerChannel(new APSChannel(new APSServiceTest.PageService()));
        // No core listens yet; the health-check timer has to re-register the service.
        Thread.sleep(1000);
        server = core.start(port);
    }

    @AfterAll
    static void stopCore() {
        server.shutdownNow();
    }

    private static String sendOnceConnected(String line) throws InterruptedException {
        // Waits up to 30 seconds for the service to be connected.
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                return core.send(line);
            } catch (IllegalArgumentException | IllegalStateException notConnected) {
                if (System.currentTimeMillis() > deadline) {
                    throw notConnected;
                }
                Thread.sleep(200);
            }
        }
    }

    @Test
    void commandAndUpdateAreAnsweredOverTheStream() throws Exception {
        String trackCode = sendOnceConnected("page COMMAND page u1 {\"name\":\"Ada\"}");
        MiniAppMessage view = replies.poll(10, TimeUnit.SECONDS);
        assertEquals(trackCode, view.getTrackCode());
        assertEquals(MiniAppMessageType.VIEW, view.getType());
        assertTrue(view.getData().replaceAll("\\s", "").contains("<title>Welcome</title></card><text>HelloAda</text>"), view.getData());

        // Sent directly: the first send has already proven the service connected.
        trackCode = core.send("page UPDATE page u1 {\"count\":2}");
        MiniAppMessage update = replies.poll(10, TimeUnit.SECONDS);
        assertEquals(trackCode, update.getTrackCode());
        assertEquals(MiniAppMessageType.UPDATE, update.getType());
        assertEquals("{\"count\":2}", update.getData());
    }

    @Test
    void dataThatIsNotJsonGetsNoReplyAndTheServiceGoesOn() throws Exception {
        sendOnceConnected("page COMMAND page u1 not-json");
        // No reply within one second counts as no reply at all.
        assertNull(replies.poll(1, TimeUnit.SECONDS));
        // The same service must still answer a later, valid request.
        String trackCode = core.send("page UPDATE page u1 {\"count\":3}");
        assertEquals(trackCode, replies.poll(10, TimeUnit.SECONDS).getTrackCode());
    }

    @Test
    void streamClosedByTheCoreIsOpenedAgain() throws Exception {
        sendOnceConnected("page UPDATE page u1 {\"count\":4}");
        replies.poll(10, TimeUnit.SECONDS);
        StreamObserver<MiniAppResponse> closed = lastStream;
        // Locks the stream as CoreServer.respond does, so closing never interleaves with a send.
        synchronized (closed) {
            // Ends the server's side of the stream; sendOnceConnected then retries until the
            // service has connected again and its new stream is stored under its name.
            closed.onCompleted();
        }
        String trackCode = sendOnceConnected("page UPDATE page u1 {\"count\":5}");
        // Proves the reply came over a freshly opened stream rather than the closed one.
        assertTrue(lastStream != closed);
        assertEquals(trackCode, replies.poll(10, TimeUnit.SECONDS).getTrackCode());
    }
}
