package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the cloud server behind remote config and storage: a small HTTP server on the
 * JDK's com.sun.net.httpserver, serving a folder.
 * GET /config answers the entries held in folder/config.json; GET /v0/b/bucket/o/encoded-path
 * answers the metadata of folder/bucket/path (404 where there is none) and, with ?alt=media, its
 * bytes. Run it with: java stubs/cloud/CloudServer.java folder port
 */
public class CloudServer {

    public static void main(String[] args) throws IOException {
        start(Paths.get(args[0]), Integer.parseInt(args[1]));
    }

    public static HttpServer start(Path folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/config", exchange ->
                send(exchange, 200, "application/json", Files.readAllBytes(folder.resolve("config.json"))));
        server.createContext("/v0/b/", exchange -> {
            String[] bucketAndName = exchange.getRequestURI().getRawPath().substring("/v0/b/".length()).split("/o/", 2);
            String name = bucketAndName.length == 2 ? URLDecoder.decode(bucketAndName[1], StandardCharsets.UTF_8) : "";
            Path file = folder.resolve(bucketAndName[0]).resolve(name);
            if (name.isEmpty() || !Files.isRegularFile(file)) {
                send(exchange, 404, "application/json", "{\"error\":\"no such object\"}".getBytes(StandardCharsets.UTF_8));
            } else if ("alt=media".equals(exchange.getRequestURI().getRawQuery())) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
            } else {
                // Holds only bucket, name and size, fewer fields than Firebase Storage returns.
                String metadata = "{\"bucket\":\"" + bucketAndName[0] + "\",\"name\":\"" + name + "\",\"size\":" + Files.size(file) + "}";
                send(exchange, 200, "application/json", metadata.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
