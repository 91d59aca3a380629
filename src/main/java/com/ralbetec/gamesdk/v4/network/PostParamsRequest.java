/*
 * Volley POST request whose body is built from name-value pairs and whose response body is parsed
 * as a JSONObject. The constructor calls SdkInitializer.initialize, tags the request with
 * defaultHost and sets a retry policy. Volley then calls getHeaders and getParams to send the
 * request, runs parseNetworkResponse on a worker thread, and deliverResponse hands the result to
 * the listener.
 */
package com.ralbetec.gamesdk.v4.network;

import com.ralbetec.gamesdk.v4.request.SdkInitializer;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

import org.json.JSONException;
import org.json.JSONObject;

public final class PostParamsRequest extends Request<JSONObject> {
	private List<BasicNameValuePair> params;
	private Response.Listener<JSONObject> listener;

	public PostParamsRequest(String defaultHost, String url, List<BasicNameValuePair> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// 1 is the POST method
		super(1, url, errorListener);
		SdkInitializer.initialize();
		this.params = params;
		this.listener = listener;
		// Tagging by host lets all requests for one host be cancelled together with
		// RequestQueue.cancelAll(tag).
		setTag(defaultHost);
		// Timeout is 10000 ms with one retry. Volley's DefaultRetryPolicy grows the timeout by
		// itself times the multiplier, so the retry waits 20000 ms.
		setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
	}

	@Override
    protected final void deliverResponse(JSONObject response) {
	    if (listener != null) {
	        listener.onResponse(response);
	    }
	}

	@Override
	protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes with the charset named in the response headers; a bad encoding or invalid
			// JSON becomes a ParseError for the error listener.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	public final Map<String, String> getParams() throws AuthFailureError {
		// Duplicate names keep the last value.
		HashMap<String, String> list = new HashMap<String, String>();
		for (BasicNameValuePair param : params) {
			list.put(param.getName(), param.getValue());
		}
		return list;
	}

	@Override
	public final Map<String, String> getHeaders() throws AuthFailureError {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("User-agent", "RalbetecAndroidGameSDK 4.0 40");
		return headers;
	}
}
