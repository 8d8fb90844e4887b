package csv.pcp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Sends a message through GCM's HTTP API; the address is the setting gcm.url.
 */
public class GcmSender {
    private static final String GCM_URL = "https://gcm-http.googleapis.com/gcm/send";

    /**
     * Sends to the selected city's topic.
     */
    public static boolean GCM_Send(String msg) throws IOException, JSONException {
        return GCM_Send("", msg);
    }

    /**
     * An empty toRegid sends to the selected city's topic; true when GCM accepted the message.
     */
    public static boolean GCM_Send(String toRegid, String msg) throws IOException, JSONException {
        // toRegid must not be null, and selectedCityIndex must be a valid row of TOPICS.
        String to = toRegid.isEmpty() ? "/topics/" + Global.TOPICS[Global.selectedCityIndex][0] : toRegid;
        JSONObject send = new JSONObject().put("to", to).put("data", new JSONObject().put("message", msg));

        // Tests point gcm.url at their loopback service; without the property GCM_URL is used.
        HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("gcm.url", GCM_URL)).openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Authorization", "key=" + Global.SERVER_API_KEY);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setDoOutput(true);
        try {
            OutputStream out = conn.getOutputStream();
            out.write(send.toString().getBytes("UTF-8"));
            out.close();
            // A non-200 answer gives false without reading the body; finally still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            InputStream in = conn.getInputStream();
            // The \\A delimiter reads the whole body as one token; an empty body throws
            // NoSuchElementException.
            JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            // A topic send answers with a message_id; a device send counts its successes.
            return answer.has("message_id") || answer.optInt("success") > 0;
        } finally {
            conn.disconnect();
        }
    }
}
