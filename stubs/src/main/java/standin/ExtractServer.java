// Stand-in for the external extract service: answers REQ XML over a socket with RES XML computed from the request.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * {@code ExtractServer <port>} on 127.0.0.1 (0: a free port). Each connection sends one REQ
 * and ends its output; the answer is one RES, then the connection closes.
 * <ul>
 * <li>GET_EXTRACT_PROFILES: the file names (without extension) in configuration_path as
 * EXTRACT_PROFILES/profile; a missing configuration path answers ERROR EX1302.</li>
 * <li>GET_EXTRACT: writes extract_UID.zip, holding the GET_EXTRACT as received and the file at
 * mxd_path, to data_fetch_path when given, else to export_path, and answers its path as
 * EXTRACT/output_filename; an mxd_path that names no file answers ERROR EX1303.</li>
 * </ul>
 * A request that fails answers ERROR EX1000 with the failure.
 */
public final class ExtractServer implements Closeable {

    private static final XmlMapper XML = new XmlMapper();

    private final ServerSocket server;

    public ExtractServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(this::serve, "ExtractServer").start();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: ExtractServer <port>");
            System.exit(2);
        }
        System.out.println("ExtractServer listening on 127.0.0.1:" + new ExtractServer(Integer.parseInt(args[0])).getPort());
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket client = server.accept(); OutputStream out = client.getOutputStream()) {
                String request = new String(client.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                out.write(answer(request).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The request is read namespace-aware: an undeclared prefix fails it.
     */
    private static String answer(String request) throws IOException {
        ObjectNode res = XML.createObjectNode();
        try {
            JsonNode req = XML.readTree(request);
            if (req.has("GET_EXTRACT_PROFILES")) {
                profiles(req.get("GET_EXTRACT_PROFILES"), res);
            } else if (req.has("GET_EXTRACT")) {
                extract(req.get("GET_EXTRACT"), res);
            } else {
                error(res, "EX1000", "unknown request: " + request);
            }
        } catch (IOException | RuntimeException e) {
            error(res, "EX1000", e.toString());
        }
        return XML.writer().withRootName("RES").writeValueAsString(res);
    }

    private static void profiles(JsonNode request, ObjectNode res) throws IOException {
        String configuration = request.path("configuration_path").asText();
        if (configuration.isBlank() || !Files.isDirectory(Paths.get(configuration))) {
            error(res, "EX1302", "configuration path not found: " + configuration);
            return;
        }
        ObjectNode profiles = res.putObject("EXTRACT_PROFILES");
        try (Stream<Path> files = Files.list(Paths.get(configuration))) {
            files.filter(Files::isRegularFile).map(file -> file.getFileName().toString().replaceFirst("\\.[^.]*$", ""))
                    .sorted().forEach(profiles.withArray("profile")::add);
        }
    }

    private static void extract(JsonNode request, ObjectNode res) throws IOException {
        String directory = request.path("data_fetch_path").asText();
        if (directory.isBlank()) {
            directory = request.path("export_path").asText();
        }
        if (directory.isBlank()) {
            error(res, "EX1000", "neither data_fetch_path nor export_path given");
            return;
        }
        String mxd = request.path("mxd_path").asText();
        if (mxd.isBlank() || !Files.isRegularFile(Paths.get(mxd))) {
            error(res, "EX1303", "map document not found: " + mxd);
            return;
        }
        Path zip = Paths.get(directory).resolve("extract_" + UUID.randomUUID() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("GET_EXTRACT.xml"));
            out.write(XML.writer().withRootName("GET_EXTRACT").writeValueAsBytes(request));
            out.putNextEntry(new ZipEntry(Paths.get(mxd).getFileName().toString()));
            Files.copy(Paths.get(mxd), out);
        }
        res.putObject("EXTRACT").put("output_filename", zip.toString());
    }

    private static void error(ObjectNode res, String id, String message) {
        res.putObject("ERROR").put("error_id", id).put("errormsg", message);
    }
}
