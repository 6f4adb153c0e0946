package ir.zennovik.sdk;

/**
 * Where the core server is and the token that services present when they connect.
 */
public class APSConfig {
    private final String host;
    private final int port;
    private final String token;

    public APSConfig(String host, int port, String token) {
        this.host = host;
        this.port = port;
        this.token = token;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getToken() {
        return token;
    }
}
