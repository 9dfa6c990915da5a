// Stand-in for the maker's purchase validator, the server PurchaseValidationManager asks (not reachable here):
// a small HTTP server on 127.0.0.1 that keeps the query of every request and refuses every purchase.
package purchasevalidator;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PurchaseValidator implements AutoCloseable {
    private static final String PATH = "/validator/validate";
    private final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    /** Starts on a free port of 127.0.0.1. */
    public PurchaseValidator() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(403, -1); // "Forbidden": no purchase is valid here
            exchange.close();
        });
        server.start();
    }

    /** The address to give PurchaseValidationManager (system property dinhunter.validatorUrl). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH + "?";
    }

    /** The raw query strings received, in order. */
    public List<String> queries() {
        synchronized (queries) {
            return new ArrayList<String>(queries);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
