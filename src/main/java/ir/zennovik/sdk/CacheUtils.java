package ir.zennovik.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Layout code after the manipulators have run, per resource path.
 */
public class CacheUtils {
    private static final Map<String, String> cache = new ConcurrentHashMap<>();

    /**
     * Returns null when nothing is cached for the path.
     */
    public static String get(String path) {
        return cache.get(path);
    }

    public static void set(String path, String code) {
        cache.put(path, code);
    }
}
