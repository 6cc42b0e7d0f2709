/*
 * Runs one blocking HTTP request per call, without threads or retries, and hands back the status
 * and body as two strings.
 */
package com.jalnenor.vivektextile.Util;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP client for AsyncTask.doInBackground. Each call sends the stored accessToken as a
 * Bearer token and returns {status code, body text}, for error statuses too. The context is first
 * used by a call, inside the caller's try, so a screen that is gone ends in its own catch.
 */
public class JSONParser {
    private Context context;

    public JSONParser(Context context) {
        this.context = context;
    }

    public String[] sendGetReq(String url) throws Exception {
        return send(url, "GET");
    }

    /** POST with an empty body. */
    public String[] sendPostReq(String url) throws Exception {
        return send(url, "POST");
    }

    private String[] send(String url, String method) throws Exception {
        // The token is read again on every call, so a newly saved token is used from the next
        // request on.
        String accessToken = new TinyDB(context).getString("accessToken");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setRequestProperty("Authorization", "Bearer " + accessToken);
        if (method.equals("POST")) {
            conn.setDoOutput(true);
            // A fixed length of zero sends an empty body, and closing the stream ends it before
            // getResponseCode waits for the reply.
            conn.setFixedLengthStreamingMode(0);
            conn.getOutputStream().close();
        }
        try {
            int status = conn.getResponseCode();
            // For 400 and up the body is in the error stream, which can be null; the body is then
            // empty text. For example, a 404 with no body returns {"404", ""}.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            StringBuilder body = new StringBuilder();
            if (in != null) {
                Reader reader = new InputStreamReader(in, "UTF-8");
                char[] buffer = new char[4096];
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    body.append(buffer, 0, n);
                }
                reader.close();
            }
            // The status goes back as text, so callers parse it with Integer.parseInt.
            return new String[]{String.valueOf(status), body.toString()};
        } finally {
            // Runs even when reading throws; the exception still reaches the caller.
            conn.disconnect();
        }
    }
}
