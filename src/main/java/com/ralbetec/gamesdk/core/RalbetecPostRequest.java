/*
 * Sends a Volley request whose form fields come from a list of name/value pairs and turns the
 * reply body into a JSONObject. Volley calls getParams to build the body, parseNetworkResponse to
 * decode the reply, and deliverResponse to pass the parsed object to the listener.
 */
package com.ralbetec.gamesdk.core;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A request that posts the name/value pairs as form fields and reads the reply as a JSON object. */
public class RalbetecPostRequest extends Request<JSONObject> {
	private final List<BasicNameValuePair> params;
	private final Response.Listener<JSONObject> listener;

	public RalbetecPostRequest(int method, String url, List<BasicNameValuePair> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.params = params;
		this.listener = listener;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		// A null list gives an empty map, so no form fields are sent.
		if (params != null) {
			for (BasicNameValuePair pair : params) {
				// If two pairs share a name, the later value replaces the earlier one.
				map.put(pair.getName(), pair.getValue());
			}
		}
		return map;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is decoded with the charset named in the reply's headers.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException | JSONException e) {
			// A body that is not a JSON object reaches the error listener as a ParseError instead
			// of throwing.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
