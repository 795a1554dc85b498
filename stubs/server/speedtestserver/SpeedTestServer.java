package speedtestserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the public speed-test servers, which cannot be reached here: a small working server
 * on this machine. It answers the configuration with the client location of config.xml, the
 * server list of servers.xml with every entry pointing back at itself, test images generated at
 * the size their names ask (randomWxH.jpg: W*H bytes), and an upload endpoint that reads and
 * counts the body.
 *
 * Run: java stubs/server/speedtestserver/SpeedTestServer.java [port] [data folder]
 */
public class SpeedTestServer {
    private static final Pattern IMAGE = Pattern.compile("/random(\\d+)x(\\d+)\\.jpg$");

    public static HttpServer start(int port, String dataFolder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String self = "127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/speedtest-config.php", exchange ->
                send(exchange, Files.readAllBytes(Paths.get(dataFolder, "config.xml"))));
        server.createContext("/speedtest-servers.php", exchange -> {
            String list = new String(Files.readAllBytes(Paths.get(dataFolder, "servers.xml")), StandardCharsets.UTF_8);
            // Each server entry gets its url and host rewritten to this local server, unlike the
            // public list, where every entry names its own remote host.
            list = list.replace("<server ", "<server url=\"http://" + self + "/speedtest/upload.php\" host=\"" + self + "\" ");
            send(exchange, list.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/speedtest/", SpeedTestServer::speedtest);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static void speedtest(HttpExchange exchange) throws IOException {
        Matcher image = IMAGE.matcher(exchange.getRequestURI().getPath());
        if ("POST".equals(exchange.getRequestMethod())) {
            long size = 0;
            byte[] buffer = new byte[65536];
            try (InputStream in = exchange.getRequestBody()) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    size += n;
                }
            }
            send(exchange, ("size=" + size).getBytes(StandardCharsets.UTF_8));
        } else if (image.find()) {
            long size = Long.parseLong(image.group(1)) * Long.parseLong(image.group(2));
            byte[] chunk = new byte[65536];
            // The image body is W*H random bytes rather than an actual JPEG picture, so its length
            // follows only from the numbers in the name.
            new Random().nextBytes(chunk);
            exchange.sendResponseHeaders(200, size);
            try (OutputStream out = exchange.getResponseBody()) {
                for (long left = size; left > 0; left -= chunk.length) {
                    out.write(chunk, 0, (int) Math.min(chunk.length, left));
                }
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        HttpServer server = start(port, args.length > 1 ? args[1] : "stubs/server");
        System.out.println("speed-test server on 127.0.0.1:" + server.getAddress().getPort());
    }
}
