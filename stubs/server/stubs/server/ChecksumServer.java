package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

/**
 * Stand-in for the operator's checksum script (generateChecksum.php, test scope) on 127.0.0.1:
 * takes the form fields and answers JSON with CHECKSUMHASH (SHA-256 over the fields sorted by name,
 * then KEY), ORDER_ID and payt_STATUS "1". link() is the value for the config key paytm_link.
 */
public class ChecksumServer {
    public static final String KEY = "test-merchant-key";
    private final HttpServer server;
    private volatile Map<String, String> lastFields;

    public ChecksumServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                Map<String, String> fields = new TreeMap<String, String>();
                for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) {
                        fields.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                    }
                }
                lastFields = fields;
                Map<String, String> reply = new LinkedHashMap<String, String>();
                reply.put("CHECKSUMHASH", checksum(fields));
                reply.put("ORDER_ID", fields.get("ORDER_ID"));
                reply.put("payt_STATUS", "1");
                byte[] body = new Gson().toJson(reply).getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    public static String checksum(Map<String, String> fields) {
        try {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> field : new TreeMap<String, String>(fields).entrySet()) {
                text.append(field.getKey()).append('=').append(field.getValue()).append('|');
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.append(KEY).toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String link() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/paytm/";
    }

    public Map<String, String> getLastFields() {
        return lastFields;
    }
}
