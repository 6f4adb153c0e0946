/*
 * Reads text files and keeps their contents in a static map that both readFile overloads share,
 * keyed by the path text. The String overload loads from the system class loader's resources and
 * decodes as UTF-8, while the URI overload reads from the file system.
 */
package ir.zennovik.sdk;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileUtils {
    static Map<String, String> cache = new ConcurrentHashMap<>();

    /**
     * isDebugging returns true, so the cached value is never returned here; each call rereads the
     * resource and replaces the entry.
     */
    public static String readFile(String path) throws URISyntaxException, IOException {
        if (cache.containsKey(path) && !isDebugging())
            return cache.get(path);

        try (InputStream data = ClassLoader.getSystemClassLoader().getResourceAsStream(path)) {
            if (data == null)
                throw new FileNotFoundException("File \"" + path + "\" not found.");
            String content = streamToString(data);
            cache.put(path, content);
            return content;
        }
    }

    public static String readFile(URI path) throws URISyntaxException, IOException {
        // Reads the file on every call with the platform default charset but stores it only when
        // the key is absent, so an earlier entry for the same text is returned instead of the
        // fresh read.
        String content = new String(Files.readAllBytes(Paths.get(path)));
        if (!cache.containsKey(path.toString()))
            cache.put(path.toString(), content);
        return cache.get(path.toString());
    }

    private static String streamToString(InputStream inStream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inStream.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }

        // Decoding happens once at the end, so a multi-byte UTF-8 character split across two
        // 1024-byte reads still decodes correctly.
        return result.toString("UTF-8");
    }

    private static boolean isDebugging() {
        return true;
    }
}
