/*
 * Sends a crash report and ends the process when a thread dies with an uncaught exception. The
 * single instance is installed as the handler and must be given a Context through setContext,
 * which is used to fill the report's app, activity and device fields. On a crash, a new thread
 * formats the stack trace and stores it together with the time, OS version and activity name in
 * instance fields. buildCrashQuery then turns those fields into a URL-encoded form body, which
 * sendCrashReport POSTs to the track host before the process is killed.
 */
package com.ralbetec.gamesdk.v4.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {

	private static CrashReporter instance;
	private Object stackTrace;
	private String timestamp;
	private String osVersion;
	private String activityName;
	private Context context;

	private CrashReporter() {
	}

	/**
	 * Lazy singleton: the first call creates the instance, and synchronization keeps two threads
	 * from making separate ones.
	 */
	public final synchronized static CrashReporter getInstance() {
		if (instance != null)
			return instance;
		else {
			instance = new CrashReporter();
			return instance;
		}
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	@Override
	public final void uncaughtException(Thread thread, final Throwable throwable) {

		Log.e("EXHANDLER", thread.getName());

		// The report is built and sent on a separate thread, and that thread kills the process
		// after the POST returns.
		new Thread() {
			@Override
			public final void run() {
				super.run();
				Looper.prepare();
				CrashReporter exHandler = CrashReporter.this;
				String exceptionDetail = stackTraceToString(throwable);
				// Splits the trace on newline-tab. For "E: msg\n\tat A.a\n\tat B.b\n\tat C.c",
				// parts 0 to 2 are "E: msg", "at A.a" and "at B.b".
				String stackHeader[] = exceptionDetail.split("\n\t");
				// Puts the exception line and its top two frames in front of the full trace, so
				// the head of the report shows where the crash happened.
				String stackContent = stackHeader[0] + "\n\t" + stackHeader[1] + "\n\t" + stackHeader[2] + "\n\t";
				stackContent += exceptionDetail;
				// These fields must be set before buildCrashQuery runs, because it reads them and
				// not local values.
				stackTrace = stackContent;
				activityName = SdkUtils.getActivityName(context);
				timestamp = SdkUtils.getCurrentTime();
				osVersion = SdkUtils.getOsVersion(context);
				String postContent = exHandler.buildCrashQuery(context);
				Log.e("EXHANDLER", postContent);
				sendCrashReport(String.format("https://track.%1$s/error.php", RalbetecGameSDK.apiHost), postContent);
				Process.killProcess(Process.myPid());
				Looper.loop();
			}

		}.start();

	}

	@SuppressLint("NewApi")
	private static String sendCrashReport(String urlString, String postContent) {
		URL url;
		StringBuilder retData = new StringBuilder();
		try {
			String requestData = postContent;
			// Content-Length is the UTF-8 byte count. The body has been URL-encoded by
			// buildCrashQuery, so it is plain ASCII.
			int postDataLength = requestData.getBytes(Charset.forName("UTF-8")).length;
			url = new URL(urlString);
			HttpURLConnection conn = null;
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("charset", "utf-8");
			conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
			conn.setUseCaches(false);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(postContent);
			wr.flush();
			// Get the server response
			BufferedReader reader = null;
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// Read Server Response
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Append server response in string
				System.out.println(line);
				retData.append(line);
			}
			wr.close();
			reader.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Log.e("sendCrash", "response:" + retData);
		return retData.toString();
	}

	@SuppressWarnings("deprecation")
	private static String postContent(String urlString, String postContent) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(urlString);
		try {
			StringEntity tmp = new StringEntity("content=" + postContent, "UTF-8");
			tmp.setContentType("application/x-www-form-urlencoded");
			post.setEntity(tmp);
			HttpResponse response = httpClient.execute(post);
			int httpStatus = response.getStatusLine().getStatusCode();
			String result = EntityUtils.toString(response.getEntity());
			Log.e("returnString", "status:" + httpStatus + ", " + URLDecoder.decode(result));
			return URLDecoder.decode(result);
		} catch (Exception e) {
			Log.e("postException", e.getMessage());
			return null;
		}
	}

	/**
	 * A JSONException is caught, so a partly filled object can be returned. The time field is only
	 * in this JSON and not in the form query.
	 */
	private JSONObject buildCrashJson(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("stacktrace", stackTrace);
			json.put("time", timestamp);
			json.put("version", SdkUtils.getAppVersion(context));
			json.put("activity", activityName);
			json.put("os_version", osVersion);
			json.put("api_key", RalbetecGameSDK.getInstance().getApiKey());
			json.put("id", SdkUtils.getDeviceId(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Values are URL encoded in UTF-8 before they are concatenated into the form body.
	 */
	private String buildCrashQuery(Context context) {
		// Every pair except the last ends with an ampersand, which gives
		// "stacktrace=...&version=...&...&pid=..." with no trailing separator.
		String url = "";
		url += "stacktrace=" + formEncode(stackTrace) + "&";
		url += "version=" + formEncode(SdkUtils.getAppVersion(context)) + "&";
		url += "activity=" + formEncode(activityName) + "&";
		url += "os_version=" + formEncode(osVersion) + "&";
		url += "api_key=" + formEncode(RalbetecGameSDK.getInstance().getApiKey()) + "&";
		url += "id=" + formEncode(SdkUtils.getDeviceId(context)) + "&";
		url += "name=" + formEncode(SdkUtils.getDeviceName()) + "&";
		url += "pid=" + formEncode(RalbetecGameSDK.getInstance().pendingPayment);
		return url;
	}

	/**
	 * String.valueOf makes a null value into the text "null" before encoding. For example, "a b&c"
	 * becomes "a+b%26c". UTF-8 is always supported, so the fallback returns the raw text
	 * unencoded.
	 */
	static String formEncode(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * printStackTrace writes the full trace, including causes, into the in-memory writer.
	 */
	private static String stackTraceToString(Throwable throwable) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);
		printWriter.close();
		return writer.toString();
	}
}
