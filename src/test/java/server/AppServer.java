package server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;

/**
 * The server replacement of the tests: started once per JVM on the sample catalogue, with the
 * app's hosts pointed at it. It lives in package server, which the test runner keeps out of
 * Robolectric's sandbox, so the runner and the tests share it.
 */
public final class AppServer {
    private static ContentServer server;

    private AppServer() {
    }

    public static synchronized ContentServer get() {
        if (server == null) {
            try {
                server = ContentServer.start(Paths.get("stubs/server/catalogue.json"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("garlatia.server", server.baseUrl());
        }
        return server;
    }
}
