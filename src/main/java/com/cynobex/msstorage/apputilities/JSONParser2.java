package com.cynobex.msstorage.apputilities;

import android.content.Context;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Fetches a JSON object from the app's API with a blocking request, for background threads.
 */
public class JSONParser2 {
    private static final String tag = "JSONParser2";
    Context mContext;

    public JSONParser2(Context context) {
        this.mContext = context;
    }

    /**
     * @param url    the request URL, its query already built
     * @param method 1, the only method the callers use
     * @param params null for a GET; else sent as a form-encoded POST body (for passwords, which
     *               must stay out of the url)
     * @return the parsed response, or null when the request or the parsing fails
     */
    public JSONObject getJSONFromUrl(String url, int method, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(HttpPostClient.resolveUrl(url)).openConnection();
            connection.setRequestMethod(params == null ? "GET" : "POST");
            if (params != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet())
                    body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            return new JSONObject(HttpPostClient.readBody(connection));
        } catch (Exception e) {
            Logcat.e(tag, "getJSONFromUrl: " + e.toString());
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
