package com.cynobex.msstorage.apputilities;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking JSON POST requests, for background threads. Every call returns null when the request
 * or the parsing fails.
 */
public class HttpPostClient {
    private static final String tag = "HttpPostClient";

    /**
     * When the system property msstorage.server is set (for example http://127.0.0.1:8080), it
     * takes the place of the scheme, host and port of url; the path and query are kept. Spaces
     * are sent as %20. JSONParser2 uses this too.
     */
    static String resolveUrl(String url) {
        String server = System.getProperty("msstorage.server");
        if (server != null && !server.isEmpty()) {
            try {
                url = server.replaceAll("/+$", "") + new URL(url).getFile();
            } catch (Exception e) {
                Logcat.e(tag, "resolveUrl: " + e.toString());
            }
        }
        return url.replace(" ", "%20");
    }

    /**
     * Reads the whole response body as UTF-8 text.
     */
    static String readBody(HttpURLConnection connection) throws Exception {
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static JSONObject sendHttpPost(String url, JSONObject body) {
        String response = sendHttpPostString(url, body);
        if (response == null)
            return null;
        try {
            return new JSONObject(response);
        } catch (Exception e) {
            Logcat.e(tag, "sendHttpPost: " + e.toString());
            return null;
        }
    }

    /**
     * A POST with an empty body.
     */
    public static JSONObject sendHttpPost(String url) {
        return sendHttpPost(url, null);
    }

    /**
     * POSTs body (none when null) as application/json and returns the response text.
     */
    public static String sendHttpPostString(String url, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            if (body != null)
                out.write(body.toString().getBytes("UTF-8"));
            out.close();
            return readBody(connection);
        } catch (Exception e) {
            Logcat.e(tag, "sendHttpPostString: " + e.toString());
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
