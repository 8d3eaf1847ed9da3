package com.ralrelix.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import com.ralrelix.R;
import com.ralrelix.activity.MainActivity;
import com.ralrelix.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton for the plain HTTP calls to the content server. The request methods never return
 * null: a failed request or a non-2xx answer gives "", which every parser treats as bad JSON.
 */
public final class HttpHelper {
    private static HttpHelper _instance;

    public static HttpHelper getInstance() {
        synchronized (HttpHelper.class) {
            if (_instance == null)
                _instance = new HttpHelper();
        }

        return _instance;
    }

    private HttpHelper() {

    }

    public String doGetRequest(String url) {
        return request(url, null);
    }

    /**
     * Sends the params form-encoded (UTF-8) in the request body.
     */
    public String doPostRequest(HashMap<String, String> params, String url) {
        return request(url, params);
    }

    /**
     * Returns true when the device is online. When it is not, a dialog tells the user so.
     */
    public boolean alertIfNetworkUnavailable(MainActivity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;

        new AlertDialog.Builder(activity)
                .setTitle(R.string.network_unavailable_title)
                .setMessage(R.string.network_unavailable_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return false;
    }

    /**
     * A GET, or a form POST when params are given.
     */
    private String request(String url, HashMap<String, String> params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (params != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (form.length() > 0)
                        form.append('&');
                    form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                byte[] body = form.toString().getBytes("UTF-8");

                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            return readBody(connection);
        } catch (IOException e) {
            if (Config.TEST_MODE)
                e.printStackTrace();
            return "";
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Reads the whole answer as UTF-8 text; anything but a 2xx status counts as a failure.
     */
    private String readBody(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        if (status < 200 || status > 299)
            return "";

        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                bytes.write(buffer, 0, n);
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
