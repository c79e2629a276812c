package com.cynobex.msstorage.apputilities;

import android.content.Context;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Fetches a JSON object from the app's API with a blocking GET, for background threads.
 */
public class JSONParser2 {
    private static final String tag = "JSONParser2";
    Context mContext;

    public JSONParser2(Context context) {
        this.mContext = context;
    }

    /**
     * @param url    the request URL, its query already built
     * @param method 1, a GET: the only method the callers use, and the only one sent
     * @param params not read: every caller passes null, its parameters being in url
     * @return the parsed response, or null when the request or the parsing fails
     */
    public JSONObject getJSONFromUrl(String url, int method, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(HttpPostClient.resolveUrl(url)).openConnection();
            connection.setRequestMethod("GET");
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
