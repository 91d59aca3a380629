package com.ralbetec.gamesdk.v4.api;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class TokenFetcher {

    /**
     * Each instance keeps its own stream and result, so requests made through different instances
     * do not overwrite each other's.
     */
    InputStream responseStream = null;
    JSONObject jsonResult = null;
    String jsonText = "";

    /**
     * The list is created once per instance and cleared at each call, so a call sends only its own
     * five pairs.
     */
    List<NameValuePair> postParams;
    Map<String, String> headers;
    DefaultHttpClient httpClient;
    HttpPost httpPost;

    public TokenFetcher(){
        this.postParams = new ArrayList<>();
    }

    public JSONObject requestToken(String url, String code, String clientId, String clientSecret, String redirectUri, String grantType) {
        // A call starts with no stream, text or result, so a failed call returns null and never
        // an earlier call's result.
        responseStream = null;
        jsonText = "";
        jsonResult = null;
        try {
            httpClient = new DefaultHttpClient();
            httpPost = new HttpPost(url);
            postParams.clear();
            postParams.add(new BasicNameValuePair("code", code));
            postParams.add(new BasicNameValuePair("client_id", clientId));
            postParams.add(new BasicNameValuePair("client_secret", clientSecret));
            postParams.add(new BasicNameValuePair("redirect_uri", redirectUri));
            postParams.add(new BasicNameValuePair("grant_type", grantType));
            // The form entity encodes the pairs as name=value joined by &, matching this
            // Content-Type.
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            httpPost.setEntity(new UrlEncodedFormEntity(postParams));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = null;
            httpEntity = httpResponse.getEntity();
            // Any failure above leaves responseStream null, and the read step logs the error.
            responseStream = httpEntity.getContent();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Lines are joined without their separators; this does not matter for JSON, but line
            // breaks inside string values are dropped.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    responseStream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            responseStream.close();
            // When reading fails, jsonText stays empty.
            jsonText = sb.toString();
        } catch (Exception e) {
            e.getMessage();
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }
        try {
            // When parsing fails, the method returns null.
            jsonResult = new JSONObject(jsonText);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }
        return jsonResult;
    }
}
