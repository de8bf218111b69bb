/*
 * Stand-in for the obfuscated Graph sign-in SDK session (com.a.a.f). It signs in against the Graph API's stand-in
 * (hosts.GraphApiServer) and sends the app's requests there with the session's access token. `server` is the
 * API's address (the SDK's fixed Graph host); a test sets it to the stand-in's 127.0.0.1 address.
 */
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class f {
    public static String server = "http://127.0.0.1:8480/";

    private final String appId;
    private String token;

    public f(String appId) {
        this.appId = appId;
    }

    public String a(String graphPath) throws MalformedURLException, IOException {
        return a(graphPath, new Bundle(), "GET");
    }

    public String a(String graphPath, Bundle params, String httpMethod)
            throws FileNotFoundException, MalformedURLException, IOException {
        if (token != null) {
            params.putString("access_token", token);
        }
        StringBuilder query = new StringBuilder();
        for (String key : params.keySet()) {
            query.append(query.length() == 0 ? "" : "&").append(key).append('=')
                    .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
        }
        String url = server + graphPath;
        boolean post = "POST".equals(httpMethod);
        if (!post && query.length() > 0) {
            url += (graphPath.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(httpMethod);
        if (post) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(query.toString().getBytes("UTF-8"));
            out.close();
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }

    /** Interactive sign-in: the service grants a token for the asked permissions. */
    public void a(Activity activity, String[] permissions, h listener) {
        Bundle params = new Bundle();
        params.putString("client_id", appId);
        params.putString("scope", String.join(",", permissions));
        try {
            token = null;
            token = new JSONObject(a("oauth/access_token", params, "POST")).getString("access_token");
            Bundle values = new Bundle();
            values.putString("access_token", token);
            listener.a(values);
        } catch (IOException ex) {
            listener.a(new i(ex.getMessage()));
        } catch (JSONException ex) {
            listener.a(new e(ex.getMessage()));
        }
    }

    /** The sign-in above finishes without an activity, so no result is pending here. */
    public void a(int requestCode, int resultCode, Intent data) {
    }

    public boolean a() {
        return token != null;
    }

    public String a(Context context) throws MalformedURLException, IOException {
        String result = a("oauth/logout", new Bundle(), "POST");
        token = null;
        return result;
    }

    public String b() {
        return token;
    }
}
