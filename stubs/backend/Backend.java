package backend;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, which can't be had here: takes the redeem request's multipart fields
 * and accepts a positive amount with a screenshot, over HTTPS. Start: see the README.
 */
public class Backend {
    // The fields of the last request, each part's bytes as ISO-8859-1 text.
    public static final Map<String, String> received = new ConcurrentHashMap<>();

    public static HttpServer start(int port) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/service/moneyreq/format/json", exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            received.clear();
            for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (head > 0 && name.find()) {
                    received.put(name.group(1), part.substring(head + 4, part.length() - 2));
                }
            }
            String amount = received.getOrDefault("amount", "");
            String status = "0", message = "Request accepted";
            if (!amount.matches("\\d*\\.?\\d+") || Double.parseDouble(amount) <= 0) {
                message = "Amount must be a positive number";
            } else if (received.getOrDefault("barcode", "").isEmpty()) {
                message = "Upload the 5 star rating screenshot";
            } else {
                status = "1";
            }
            byte[] bytes = ("{\"status\":\"" + status + "\",\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
    }
}
