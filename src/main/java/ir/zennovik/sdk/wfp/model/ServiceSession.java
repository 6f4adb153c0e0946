/*
 * Holds one service's outgoing stream in an AtomicReference that callers can swap, plus a
 * connection state stamped with the time it was last set. Each setConnectionState, including the
 * one in the constructor, restarts that clock, so a caller can spot a session stuck connecting.
 */
package ir.zennovik.sdk.wfp.model;

import io.grpc.stub.StreamObserver;

import ir.zennovik.connector.intr.MiniAppRequest;

import java.util.concurrent.atomic.AtomicReference;

/**
 * One service's stream to the core and the state of its connection.
 */
public class ServiceSession {
    /**
     * Ten seconds: a session set CONNECTING at 0 ms reports too long at 10001 ms, not at 10000 ms.
     */
    private static final long CONNECTING_TIMEOUT_MILLIS = 10000;

    private final AtomicReference<StreamObserver<MiniAppRequest>> observer;
    private volatile ServiceConnectionState connectionState;
    private volatile long stateSince;

    public ServiceSession(AtomicReference<StreamObserver<MiniAppRequest>> observer, ServiceConnectionState connectionState) {
        this.observer = observer;
        setConnectionState(connectionState);
    }

    public AtomicReference<StreamObserver<MiniAppRequest>> getObserver() {
        return observer;
    }

    public ServiceConnectionState getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(ServiceConnectionState connectionState) {
        this.connectionState = connectionState;
        this.stateSince = System.currentTimeMillis();
    }

    /**
     * True once the session has been CONNECTING for longer than CONNECTING_TIMEOUT_MILLIS.
     */
    public boolean isConnectingTakesTooLong() {
        // Any state other than CONNECTING gives false, however old.
        return connectionState == ServiceConnectionState.CONNECTING
                && System.currentTimeMillis() - stateSince > CONNECTING_TIMEOUT_MILLIS;
    }
}
