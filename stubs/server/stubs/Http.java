package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * The stubs' shared plain-HTTP listener on 127.0.0.1:80, where every http:// host the app names
 * lands (stubs/hosts). The back-end and push-server stubs each add their own paths to it.
 */
public final class Http {
    private static HttpServer server;

    private Http() {
    }

    public static synchronized HttpServer port80() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        return server;
    }
}
