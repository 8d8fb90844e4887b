package gcm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Google Cloud Messaging server, which can't be had here: a small HTTP service on
 * loopback, and the calls the device-side stand-ins make to it.
 * <ul>
 * <li>POST .../send: GCM's JSON send, {"to": token or "/topics/NAME", "data": {...}}, with an
 * "Authorization: key=..." header; the data goes to that token's inbox, or to the inbox of every
 * token subscribed to the topic.</li>
 * <li>POST .../register: issues a new token with an empty inbox.</li>
 * <li>POST .../subscribe and .../unsubscribe?token=T&amp;topic=/topics/NAME.</li>
 * <li>GET .../receive?token=T: the token's next data as JSON, waiting up to 5 s; 204 when none
 * came.</li>
 * </ul>
 * Every address is taken relative to the setting gcm.url, the send address that GcmSender uses.
 */
public class GcmServer {
    public static final String DEFAULT_URL = "https://gcm-http.googleapis.com/gcm/send";
    private static final int RECEIVE_WAIT_SECONDS = 5;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, BlockingQueue<String>> inboxes = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> topics = new ConcurrentHashMap<>();
    private final AtomicLong nextMessageId = new AtomicLong(1);

    /** Listens on the loopback address; port 0 takes a free port. */
    public GcmServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        server.createContext("/gcm/", this::handle);
        server.start();
    }

    /** The send address, for the setting gcm.url. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/gcm/send";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String register() {
        String token = UUID.randomUUID().toString();
        inboxes.put(token, new LinkedBlockingQueue<String>());
        return token;
    }

    public void subscribe(String token, String topic) {
        topics.computeIfAbsent(topic, t -> ConcurrentHashMap.newKeySet()).add(token);
    }

    public void unsubscribe(String token, String topic) {
        Set<String> tokens = topics.get(topic);
        if (tokens != null) tokens.remove(token);
    }

    /** Routes the data to a token or a topic; false when the token is unknown. */
    public boolean send(String to, JSONObject data) {
        if (to.startsWith("/topics/")) {
            for (String token : topics.getOrDefault(to, Set.of())) inboxes.get(token).add(data.toString());
            return true;
        }
        BlockingQueue<String> inbox = inboxes.get(to);
        if (inbox == null) return false;
        inbox.add(data.toString());
        return true;
    }

    /** The token's next data, or null when none comes within the wait. */
    public JSONObject receive(String token, long waitMillis) throws InterruptedException, JSONException {
        String data = inboxes.get(token).poll(waitMillis, TimeUnit.MILLISECONDS);
        return data == null ? null : new JSONObject(data);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String action = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String token = query.get("token");
            if (token != null && !inboxes.containsKey(token)) {
                reply(exchange, 404, "NotRegistered");
            } else if (action.equals("register")) {
                reply(exchange, 200, register());
            } else if (action.equals("subscribe")) {
                subscribe(token, query.get("topic"));
                reply(exchange, 200, "");
            } else if (action.equals("unsubscribe")) {
                unsubscribe(token, query.get("topic"));
                reply(exchange, 200, "");
            } else if (action.equals("receive")) {
                JSONObject data = receive(token, RECEIVE_WAIT_SECONDS * 1000L);
                reply(exchange, data == null ? 204 : 200, data == null ? "" : data.toString());
            } else if (action.equals("send")) {
                String key = exchange.getRequestHeaders().getFirst("Authorization");
                // Only the key= prefix is checked, so any key passes, where GCM answers 401 to a
                // key it does not know.
                if (key == null || !key.startsWith("key=")) {
                    reply(exchange, 401, "Unauthorized");
                    return;
                }
                JSONObject body = new JSONObject(read(exchange.getRequestBody()));
                // Only "to" is read, with no registration_ids as GCM takes, and a body without a
                // data object gets 400.
                String to = body.getString("to");
                boolean sent = send(to, body.getJSONObject("data"));
                JSONObject result = sent ? new JSONObject().put("message_id", nextMessageId.getAndIncrement())
                        : new JSONObject().put("error", "NotRegistered");
                // Token answers lack GCM's multicast_id and canonical_ids fields.
                JSONObject answer = to.startsWith("/topics/") ? result
                        : new JSONObject().put("success", sent ? 1 : 0).put("failure", sent ? 0 : 1)
                                .put("results", new JSONArray().put(result));
                reply(exchange, 200, answer.toString());
            } else {
                reply(exchange, 404, "");
            }
        } catch (JSONException e) {
            reply(exchange, 400, e.getMessage());
        } catch (InterruptedException e) {
            exchange.close();
        }
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, code == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Device side: calls an action of the service at the gcm.url setting with the given query
     * pairs; returns the answer, or null for 204, and throws on any other failure.
     */
    public static String call(String action, String... pairs) throws IOException {
        StringBuilder query = new StringBuilder(action).append('?');
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            query.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8)).append('&');
        }
        URL url = new URL(new URL(System.getProperty("gcm.url", DEFAULT_URL)), query.toString());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(action.equals("receive") ? "GET" : "POST");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout((RECEIVE_WAIT_SECONDS + 10) * 1000);
        try {
            int code = connection.getResponseCode();
            if (code == 204) return null;
            if (code != 200) throw new IOException(action + " failed: HTTP " + code);
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }
}
