package ir.zennovik.sdk;

/**
 * What a service returns for a request: a View or a ViewUpdate.
 */
public abstract class Response {
}
