// Stand-in for the GIS host: loads the extension into a map service and serves its operations on loopback.
package standin;

import com.esri.arcgis.carto.MapServer;
import com.esri.arcgis.system.PropertySet;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tormerel.handler.SscSoe;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * {@code SoeHost <port> <output directory> [<properties file>|- [<map document>]]}: POST /OPERATION
 * with the JSON body answers the operation's JSON; GET /output/NAME serves the output directory.
 */
public final class SoeHost {

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: SoeHost <port> <output directory> [<properties file>|- [<map document>]]");
            System.exit(2);
        }
        Path output = Files.createDirectories(Paths.get(args[1])).toAbsolutePath();
        PropertySet properties = new PropertySet();
        if (args.length > 2 && !"-".equals(args[2])) {
            Properties file = new Properties();
            try (Reader in = Files.newBufferedReader(Paths.get(args[2]))) {
                file.load(in);
            }
            file.forEach((name, value) -> properties.setProperty((String) name, value));
        }
        MapServer mapServer = new MapServer(args.length > 3 ? args[3] : null, output.toString());
        SscSoe soe = new SscSoe();
        soe.construct(properties);
        soe.init(() -> mapServer);
        Runtime.getRuntime().addShutdownHook(new Thread(soe::shutdown));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/output/", exchange -> {
            Path file = output.resolve(exchange.getRequestURI().getPath().substring("/output/".length())).normalize();
            boolean found = file.startsWith(output) && Files.isRegularFile(file);
            answer(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0], "application/octet-stream");
        });
        server.createContext("/", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, new byte[0], "text/plain");
                return;
            }
            String operation = exchange.getRequestURI().getPath().substring(1);
            String input = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Unlike ArcGIS Server, which passes the extension's configured capabilities and the
            // resource path from the REST URL, this host always passes empty capabilities and the
            // root resource, fixes the request properties to "{}", and discards whatever the
            // extension writes into the response properties array.
            answer(exchange, 200, soe.handleRESTRequest("", "", operation, input, "json", "{}", new String[1]), "application/json");
        });
        server.start();
        System.out.println("SoeHost listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void answer(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
