/*
 * Stand-in for the remote file servers the app downloads from (the placeholder hosts storage.example,
 * cdn.example ...): a small static file server on 127.0.0.1 serving the files kept under
 * stubs/files/<host>/<path> as http://127.0.0.1:<port>/<host>/<path>. start() also sets the setting
 * base.<host> = http://127.0.0.1:<port>/<host> for each host folder, which the code reads where it builds
 * an address (its default being the code's own https://<host>).
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public final class StubFileServer {
    private static HttpServer server;
    private static File root;

    private StubFileServer() {}

    /** Starts the server once (on a free port) over stubs/files, sets base.<host>, and returns its address. */
    public static synchronized String start() throws IOException {
        return start(new File(System.getProperty("stubs.files", "stubs/files")));
    }

    public static synchronized String start(File files) throws IOException {
        if (server == null) {
            root = files.getCanonicalFile();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                File f = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
                boolean ok = f.isFile() && f.getPath().startsWith(root.getPath() + File.separator)
                        && ("GET".equals(exchange.getRequestMethod()) || "HEAD".equals(exchange.getRequestMethod()));
                if (!ok) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                boolean head = "HEAD".equals(exchange.getRequestMethod());
                exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
                        .format(Instant.ofEpochMilli(f.lastModified()).atZone(ZoneOffset.UTC)));
                exchange.sendResponseHeaders(200, head ? -1 : f.length());
                if (!head) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        Files.copy(f.toPath(), out);
                    }
                }
                exchange.close();
            });
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File[] hosts = root.listFiles(File::isDirectory);
        if (hosts != null) {
            for (File h : hosts) System.setProperty("base." + h.getName(), base + "/" + h.getName());
        }
        return base;
    }

    /** Stops the server (tests that check the app without a network). */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
