/*
 * Stand-in for the game site's backend server, which can't be had here: a small HTTP server on this
 * machine that does the backend's work for the calls that the app makes (the endpoint page, login,
 * device registration), from the data files beside it. The app's requests reach it through the
 * JVM's proxy settings (http.proxyHost, http.proxyPort), which start() points at it, so the
 * addresses in Constant stay as written. Built for the tests and the start only, never into the app.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStub {

    /** While true, every login is answered "3". */
    public static volatile boolean maintenance;

    /** What each device reported, keyed by "deviceid code", then by action. */
    public static final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();

    private static final Properties endpoints = load("stubs/backend/endpoints.properties");
    private static final Properties accounts = load("stubs/backend/accounts.properties");

    /** Starts the server on a free loopback port, with no devices and no maintenance, and points the JVM's HTTP proxy at it. */
    public static HttpServer start() throws IOException {
        maintenance = false;
        devices.clear();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/auth/endpoint_url.php", BackendStub::endpoint);
        server.createContext("/external/mime_loginmm.php", BackendStub::login);
        server.createContext("/external/mime_device.php", BackendStub::device);
        server.start();
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    private static void endpoint(HttpExchange exchange) throws IOException {
        String id = null;
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) {
                id = pair.substring(3);
            }
        }
        String page = id == null ? null : endpoints.getProperty(id);
        if (page == null) {
            answer(exchange, 404, "<html><body>404 Not Found</body></html>");
        } else {
            answer(exchange, 200, page);
        }
    }

    private static void login(HttpExchange exchange) throws IOException {
        JSONObject request = read(exchange);
        String usid = decode(request.optString("usid"));
        String paid = decode(request.optString("paid"));
        if (maintenance) {
            answer(exchange, 200, "3");
        } else if (!paid.isEmpty() && paid.equals(accounts.getProperty(usid))) {
            answer(exchange, 200, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/member.php?user=" + usid);
        } else {
            answer(exchange, 200, "0");
        }
    }

    private static void device(HttpExchange exchange) throws IOException {
        JSONObject request = read(exchange);
        String device = request.optString("deviceid") + " " + request.optString("code");
        String action = request.optString("action");
        String value = request.optString("devicetype", request.optString("location"));
        devices.computeIfAbsent(device, key -> new ConcurrentHashMap<>()).put(action, value);
        System.out.println("backend: device " + device + " " + action + " " + value);
        answer(exchange, 200, "ok");
    }

    private static String decode(String field) {
        return new String(Base64.getMimeDecoder().decode(field), StandardCharsets.UTF_8);
    }

    private static JSONObject read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Properties load(String file) {
        Properties properties = new Properties();
        try (Reader reader = new FileReader(file)) {
            properties.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties;
    }
}
