/*
 * Stages a service connection moves through, as ServiceSession records them.
 */
package ir.zennovik.sdk.wfp.model;

public enum ServiceConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
