package ir.zennovik.stubs;

import io.grpc.Server;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import ir.zennovik.connector.intr.MiniAppMessage;
import ir.zennovik.connector.intr.MiniAppRequest;
import ir.zennovik.connector.intr.MiniAppRequestType;
import ir.zennovik.connector.intr.MiniAppResponse;
import ir.zennovik.connector.intr.MiniAppServiceGrpc;
import ir.zennovik.connector.intr.RequestType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the platform's core server, which can't be had here: a small gRPC server on this
 * machine for trying and testing services built on the SDK. It is not the real core.
 * <p>
 * A service's CONNECT keeps its stream under the service name and is answered with CONNECT;
 * HEALTH_CHECK is answered with HEALTH_CHECK; a MESSAGE (a service's reply) is printed. Lines typed
 * on standard input, {@code <service> <COMMAND|UPDATE> <requestKey> <userKey> [data as JSON]}, are
 * sent to that service as MESSAGE responses.
 */
public class CoreServer extends MiniAppServiceGrpc.MiniAppServiceImplBase {
    private final Map<String, StreamObserver<MiniAppResponse>> services = new ConcurrentHashMap<>();

    @Override
    public StreamObserver<MiniAppRequest> streamConnect(StreamObserver<MiniAppResponse> stream) {
        return new StreamObserver<>() {
            @Override
            public void onNext(MiniAppRequest request) {
                switch (request.getRequestType()) {
                    case CONNECT:
                        services.put(request.getServiceName(), stream);
                        System.out.println("service connected: " + request.getServiceName());
                        respond(stream, request.getServiceName(), RequestType.CONNECT, null);
                        break;
                    case HEALTH_CHECK:
                        respond(stream, request.getServiceName(), RequestType.HEALTH_CHECK, null);
                        break;
                    case MESSAGE:
                        onReply(request.getServiceName(), request.getMessage());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                services.values().remove(stream);
            }

            @Override
            public void onCompleted() {
                services.values().remove(stream);
                stream.onCompleted();
            }
        };
    }

    /**
     * Called with each reply that a service sends; prints its track code, type and data.
     */
    protected void onReply(String serviceName, MiniAppMessage message) {
        System.out.println("reply from " + serviceName + ": " + message.getTrackCode() + " " + message.getType() + " " + message.getData());
    }

    /**
     * Sends one typed line to its service and returns the message's fresh track code. Throws
     * IllegalArgumentException for a line it can't read or a service that is not connected.
     */
    public String send(String line) {
        String[] parts = line.trim().split("\\s+", 5);
        if (parts.length < 4 || !(parts[1].equals("COMMAND") || parts[1].equals("UPDATE"))) {
            throw new IllegalArgumentException("expected: <service> <COMMAND|UPDATE> <requestKey> <userKey> [data as JSON]");
        }
        StreamObserver<MiniAppResponse> stream = services.get(parts[0]);
        if (stream == null) {
            throw new IllegalArgumentException("service not connected: " + parts[0]);
        }
        String trackCode = UUID.randomUUID().toString();
        MiniAppMessage message = MiniAppMessage.newBuilder()
                .setTrackCode(trackCode)
                .setRequestType(MiniAppRequestType.valueOf("REQUEST_" + parts[1]))
                .setRequestKey(parts[2])
                .setUserKey(parts[3])
                .setData(parts.length > 4 ? parts[4] : "")
                .build();
        respond(stream, parts[0], RequestType.MESSAGE, message);
        return trackCode;
    }

    private void respond(StreamObserver<MiniAppResponse> stream, String serviceName, RequestType type, MiniAppMessage message) {
        MiniAppResponse.Builder response = MiniAppResponse.newBuilder()
                .setChannelName("miniApp")
                .setServiceName(serviceName)
                .setRequestType(type);
        if (message != null) {
            response.setMessage(message);
        }
        // A stream takes one message at a time; typed lines and gRPC callbacks come from different
        // threads.
        synchronized (stream) {
            stream.onNext(response.build());
        }
    }

    /**
     * Starts the server on this machine's loopback address.
     */
    public Server start(int port) throws IOException {
        return NettyServerBuilder.forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), port))
                .addService(this).build().start();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9090;
        CoreServer core = new CoreServer();
        Server server = core.start(port);
        System.out.println("stand-in core listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort()
                + "; type: <service> <COMMAND|UPDATE> <requestKey> <userKey> [data as JSON]");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            try {
                System.out.println("sent, track code " + core.send(line));
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            }
        }
        // Without standard input the server goes on until it is stopped.
        server.awaitTermination();
    }
}
