/*
 * Connects named services to a core over one gRPC channel: connectService opens a bidirectional
 * stream for a service name, sends a CONNECT request carrying the token, and then blocks.
 * Responses arrive on gRPC threads. Each MESSAGE response is turned into an InteractionRequest and
 * passed to the handler's OnReceive, and the handler's answer is sent back on the same stream. A
 * daemon timer for each service sends a health check every two seconds and re-registers the
 * service when its session is DISCONNECTED or taking too long to connect. serviceMap holds the
 * current session for each name, and each send locks that session's observer reference.
 */
package ir.zennovik.sdk.wfp.connection;

import com.google.gson.Gson;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.stub.ClientCallStreamObserver;
import io.grpc.stub.StreamObserver;

import ir.zennovik.connector.intr.MiniAppMessage;
import ir.zennovik.connector.intr.MiniAppMessageType;
import ir.zennovik.connector.intr.MiniAppRequest;
import ir.zennovik.connector.intr.MiniAppResponse;
import ir.zennovik.connector.intr.MiniAppServiceGrpc;
import ir.zennovik.connector.intr.RequestType;
import ir.zennovik.sdk.wfp.model.InteractionRequest;
import ir.zennovik.sdk.wfp.model.InteractionRequestType;
import ir.zennovik.sdk.wfp.model.InteractionResponse;
import ir.zennovik.sdk.wfp.model.ServiceConnectionState;
import ir.zennovik.sdk.wfp.model.ServiceSession;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one gRPC channel to the core and one stream session per service name in serviceMap.
 * serviceMap is written from the health-check timer thread and read from gRPC callback threads.
 */
public class CoreHelper {
    private final static Logger LOGGER = LoggerFactory.getLogger(CoreHelper.class);

    /**
     * Sent only in CONNECT requests; health checks and handler replies carry no token.
     */
    private String token;
    private MiniAppServiceGrpc.MiniAppServiceStub miniAppServiceStub;
    /**
     * One entry per service name; re-registration replaces it, so later lookups get the newest
     * stream's session.
     */
    private ConcurrentHashMap<String, ServiceSession> serviceMap;
    private Gson gson;
    private ManagedChannel channel;

    /**
     * Set as the channel name on every request this class builds.
     */
    private final static String CORE_CHANNEL_NAME = "miniApp";

    public CoreHelper(String host, int port, String token) {
        this.token = token;
        serviceMap = new ConcurrentHashMap<>();
        gson = new Gson();
        // The channel is built here, but no stream is opened until connectService.
        initialConnection(host, port);
    }

    private void initialConnection(String host, int port) {
        // Port 443 and any host off this machine use the builder's default transport security, so
        // the token never leaves the machine in plaintext. Only a loopback host on another port,
        // such as "localhost:9090", connects without TLS.
        if (port == 443 || !isLoopback(host)) {
            channel = ManagedChannelBuilder.forTarget(host + ":" + port).build();
        } else {
            channel = ManagedChannelBuilder.forTarget(host + ":" + port).usePlaintext().build();
        }
        // One async stub serves every registration; each streamConnect call opens a new stream on
        // the same channel.
        miniAppServiceStub = MiniAppServiceGrpc.newStub(channel);
    }

    private static boolean isLoopback(String host) {
        try {
            // getByName may do a DNS lookup; a host that cannot be resolved counts as not loopback
            // and takes the TLS branch.
            return InetAddress.getByName(host).isLoopbackAddress();
        } catch (UnknownHostException e) {
            return false;
        }
    }

    /**
     * Connects the specified service using the provided core handler.
     * Blocks the calling thread indefinitely.
     *
     * @param serviceName the name of the service to connect to
     * @param handler     the core handler used to handle interactions with the service
     */
    public void connectService(String serviceName, CoreHandlerSync handler) {
        // Nothing counts this latch down, so await returns only if the thread is interrupted; this
        // keeps the caller alive, since the timer thread is a daemon.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // The timer is created first, but its first run is five seconds later, by which time
        // registerService has put the map entry the task reads.
        registerHealthCheck(serviceName, handler);
        registerService(serviceName, handler);

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void registerService(String serviceName, CoreHandlerSync handler) {
        // The callbacks below change the state of this stream's own session, never a later one.
        AtomicReference<StreamObserver<MiniAppRequest>> atomicObserver = new AtomicReference<>();
        ServiceSession serviceSession = new ServiceSession(atomicObserver, ServiceConnectionState.CONNECTING);

        // streamConnect returns the request observer at once; the callbacks below run on gRPC
        // threads and may start after the CONNECT request is sent.
        StreamObserver<MiniAppRequest> observer = miniAppServiceStub.streamConnect(new StreamObserver<MiniAppResponse>() {
            @Override
            public void onNext(MiniAppResponse miniAppResponse) {
                // Request types not listed here are ignored.
                switch (miniAppResponse.getRequestType()) {
                    case CONNECT:
                        // Only the core's CONNECT answer moves the session to CONNECTED; until
                        // then it stays CONNECTING, and the timer may re-register it as taking too
                        // long.
                        serviceSession.setConnectionState(ServiceConnectionState.CONNECTED);
                        LOGGER.trace( "connection established!, service: " + serviceName);
                        System.out.println( "connection established!, service: " + serviceName);
                        break;
                    case MESSAGE:
                        // The handler runs on the gRPC callback thread, so a slow handler delays
                        // later responses on this stream.
                        handleMessage(serviceName, miniAppResponse.getMessage(), handler);
                        break;
                    case HEALTH_CHECK:
                        LOGGER.trace( "health check response, service: " + serviceName);
                        break;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A stream error or close marks the session DISCONNECTED. The health-check timer
                // then re-registers the service.
                serviceSession.setConnectionState(ServiceConnectionState.DISCONNECTED);
                LOGGER.error( "connection error", throwable);
                System.out.println("connection error");
            }

            @Override
            public void onCompleted() {
                serviceSession.setConnectionState(ServiceConnectionState.DISCONNECTED);
                LOGGER.error( "connection closed by server");
                System.out.println("connection closed by server");
            }
        });

        // Set before the first send so the session, which holds this same reference, sees this
        // stream's observer.
        atomicObserver.set(observer);

        MiniAppRequest connectRequest = MiniAppRequest.newBuilder()
                .setChannelName(CORE_CHANNEL_NAME)
                .setServiceName(serviceName)
                .setToken(token)
                .setRequestType(RequestType.CONNECT)
                .build();

        atomicObserver.get().onNext(connectRequest);

        // Replaces any earlier session under this name; on re-registration, the timer has already
        // cancelled the old stream.
        serviceMap.put(serviceName, serviceSession);
    }

    private void registerHealthCheck(String serviceName, CoreHandlerSync handler) {
        // One timer thread per connectService call; as a daemon it does not keep the JVM running.
        Timer healthCheckTimer = new Timer("healthCheckTimer", true);

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Re-registering cancels the old stream, opens a new one and replaces the map
                // entry. The health check below is then sent on the new stream's observer.
                if (serviceMap.get(serviceName).getConnectionState() == ServiceConnectionState.DISCONNECTED ||
                        serviceMap.get(serviceName).isConnectingTakesTooLong()) {
                    LOGGER.trace( "Trying to re register to server");
                    System.out.println("Trying to re register to server");
                    AtomicReference<StreamObserver<MiniAppRequest>> oldObserver = serviceMap.get(serviceName).getObserver();
                    // The cancel holds the same lock as the sends, so it cannot interleave with an
                    // onNext on the old stream; the cast relies on gRPC stubs handing out a
                    // ClientCallStreamObserver.
                    synchronized (oldObserver) {
                        ((ClientCallStreamObserver<MiniAppRequest>) oldObserver.get()).cancel("re-registering", null);
                    }
                    registerService(serviceName, handler);
                }

                MiniAppRequest healthCheckRequest = MiniAppRequest.newBuilder()
                        .setChannelName(CORE_CHANNEL_NAME)
                        .setServiceName(serviceName)
                        .setRequestType(RequestType.HEALTH_CHECK)
                        .build();
                // A stream takes one message at a time, and replies are sent from gRPC threads.
                AtomicReference<StreamObserver<MiniAppRequest>> observer = serviceMap.get(serviceName).getObserver();
                synchronized (observer) {
                    observer.get().onNext(healthCheckRequest);
                }
                // getState(false) reads the channel state without starting a connection attempt.
                LOGGER.trace( "HealthCheck requested!, state: " + channel.getState(false));
                System.out.println("HealthCheck requested!, state: " + channel.getState(false));
            }
        };

        // First run after 5000 ms, then every 2000 ms; at a fixed rate, runs that start late are
        // followed by quick catch-up runs.
        healthCheckTimer.scheduleAtFixedRate(timerTask, 5000, 2000);
    }

    private void handleMessage(String serviceName, MiniAppMessage message,
                               CoreHandlerSync handler) {
        // Any exception from conversion, the handler or the send is logged, and no reply is sent
        // for that message.
        try {
            InteractionRequest interactionRequest = createInteractionRequest(message);
            InteractionResponse interactionResponse = handler.OnReceive(interactionRequest);
            MiniAppRequest miniAppRequest = createMiniAppRequest(serviceName, message, interactionResponse);
            // Looked up by name at send time, so a reply produced after a re-registration goes out
            // on the new stream.
            AtomicReference<StreamObserver<MiniAppRequest>> observer = serviceMap.get(serviceName).getObserver();
            synchronized (observer) {
                observer.get().onNext(miniAppRequest);
            }
        } catch (Exception e) {
            LOGGER.error("exception in process message", e);
            System.out.println("exception in process message");
            e.printStackTrace();
        }
    }

    private InteractionRequest createInteractionRequest(MiniAppMessage message) {
        // The proto enum's number is narrowed to a byte and mapped by
        // InteractionRequestType.getEnum.
        InteractionRequestType interactionRequestType = InteractionRequestType.getEnum((byte) message.getRequestType().getNumber());
        return new InteractionRequest(
                message.getTrackCode(),
                interactionRequestType,
                message.getRequestKey(),
                message.getUserKey(),
                message.getData());
    }

    private MiniAppRequest createMiniAppRequest(String serviceName, MiniAppMessage message, InteractionResponse interactionResponse) {
        // Protobuf's forNumber returns null for a number this enum does not define.
        MiniAppMessageType miniAppMessageType = MiniAppMessageType.forNumber(interactionResponse.getResponseType().value);

        // The reply copies only the track code from the incoming message, together with the
        // handler's data and type.
        MiniAppMessage.Builder responseMessage = MiniAppMessage.newBuilder()
                .setData(interactionResponse.getData())
                .setTrackCode(message.getTrackCode())
                .setType(miniAppMessageType);

        return MiniAppRequest.newBuilder()
                .setChannelName(CORE_CHANNEL_NAME)
                .setServiceName(serviceName)
                .setRequestType(RequestType.MESSAGE)
                .setMessage(responseMessage)
                .build();
    }
}
