/*
 * Performs blocking HTTP GETs and returns the body decoded as UTF-8. For status 400 and above,
 * executeHttpGet reads the error body, so a server error page comes back as text and is not
 * thrown; only connection and I/O failures throw. executeHttpGetOrEmpty turns those failures into
 * "". In the shown code it is called from AsyncTask.doInBackground, off the main thread.
 */
package com.belrevik.livenewst.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomHttpClient {

    /**
     * Milliseconds. The same value is used for the connect timeout and for each blocking read.
     */
    public static final int HTTP_TIMEOUT = 30 * 1000;

    public static String executeHttpGet(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(HTTP_TIMEOUT);
        connection.setReadTimeout(HTTP_TIMEOUT);
        connection.setRequestMethod("GET");
        try {
            // getErrorStream may return null; the loop then reads nothing and "" is returned.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs whether reading succeeded or threw.
            connection.disconnect();
        }
    }

    /** The body, or "" when the request fails, as the screens keep a failed answer. */
    public static String executeHttpGetOrEmpty(String url) {
        try {
            return executeHttpGet(url);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
