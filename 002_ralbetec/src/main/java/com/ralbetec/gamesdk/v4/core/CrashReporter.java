/*
 * Implements Thread.UncaughtExceptionHandler so that a crash becomes a form-encoded POST, after
 * which the process is ended. uncaughtException starts a worker thread that turns the throwable
 * into text and fills the shared fields stackTrace, activityName, timestamp and osVersion.
 * buildReportQuery then reads those fields into a query string, and sendCrashReport posts it.
 * Because the builders read the fields rather than taking parameters, they give a complete report
 * only after the worker thread has set them. The context passed to setContext is what the
 * activity, OS version, app version and device id lookups receive.
 */
package com.ralbetec.gamesdk.v4.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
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

import khandroid.ext.apache.http.HttpResponse;
import khandroid.ext.apache.http.client.HttpClient;
import khandroid.ext.apache.http.client.methods.HttpPost;
import khandroid.ext.apache.http.entity.StringEntity;
import khandroid.ext.apache.http.impl.client.DefaultHttpClient;
import khandroid.ext.apache.http.util.EntityUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class CrashReporter implements
		java.lang.Thread.UncaughtExceptionHandler {
	/**
	 * Created on the first call to getInstance and returned unchanged by every later call.
	 */
	private static CrashReporter instance;

	private Context context;
	private Object stackTrace;
	private String timestamp;
	private String activityName;
	private String osVersion;

	private CrashReporter() {}

	/**
	 * Synchronized so that two threads making the first call at the same time cannot each create
	 * an instance.
	 */
	public static synchronized CrashReporter getInstance() {
		if (instance != null) {
			return instance;
		}
		instance = new CrashReporter();
		return instance;
	}

	/**
	 * Holds the context for the crash thread, which reads it when it builds the report.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread t, final Throwable throwable) {
		Log.e("EXHANDLER", t.getName());
		// Send the report from a new thread, then kill the process
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				// Gives this new thread its own Looper, so code that runs on it and needs one can
				// create Handlers.
				Looper.prepare();

				String rawTrace = CrashReporter.this
						.stackTraceToString(throwable);
				// Splitting on newline-tab separates the exception line from each frame. For
				// example, "E: x\n\tat A\n\tat B\n" gives ["E: x", "at A", "at B\n"]. Reading
				// index 2 requires at least two frame lines.
				String[] traceArray = rawTrace.split("\n\t");
				String header = traceArray[0] + "\n\t" + traceArray[1] + "\n\t"
						+ traceArray[2] + "\n\t";

				// Puts the exception line and the top two frames first, followed by the full trace
				// again.
				stackTrace = header + rawTrace;
				activityName = SdkUtils.getActivityName(context);
				timestamp = SdkUtils.getCurrentTime();
				osVersion = SdkUtils.getOsVersion(context);

				// buildReportQuery runs only after the four fields above are set, so the body
				// contains this crash's values.
				sendCrashReport("https://tracker.example/error.php",
						CrashReporter.this.buildReportQuery(context));

				// Runs once the POST has returned, because sendCrashReport catches its own
				// exceptions and finishes whether or not the send succeeded.
				android.os.Process.killProcess(android.os.Process.myPid());

				Looper.loop();
			}
		};
		thread.start();
	}

	/**
	 * Posts "content=" plus the given text as a form body and returns the response URL-decoded, or
	 * null on any exception. The content is not encoded here, so the caller must pass text that is
	 * already encoded.
	 */
	@SuppressWarnings("unused")
	private static String postContent(String url, String content) {

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		try {
			StringEntity se = new StringEntity("content=" + content, "UTF-8");
			se.setContentType("application/x-www-form-urlencoded");
			httppost.setEntity(se);

			// Execute HTTP Post Request
			HttpResponse r = httpclient.execute(httppost);
			int status = r.getStatusLine().getStatusCode();

			String jsonStr = EntityUtils.toString(r.getEntity());
			String returnString = URLDecoder.decode(jsonStr);
			Log.e("returnString", "status:" + status + ", " + returnString);

			return returnString;
		} catch (Exception e) {
			Log.e("postException", e.getMessage());
			return null;
		}
	}

	@SuppressLint("NewApi")
	private static String sendCrashReport(String url, String parameters) {
		String response = "";
		try {
			String urlParameters = parameters;
			byte[] postData = urlParameters.getBytes(Charset.forName("UTF-8"));
			int postDataLength = postData.length;

			URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("charset", "utf-8");
			// The length counts the UTF-8 bytes of the body, not its characters.
			conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
			conn.setUseCaches(false);

			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(parameters);
			wr.flush();

			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			// Lines are joined without separators, so a response of two lines comes back as a
			// single string.
			while ((line = rd.readLine()) != null) {
				System.out.println(line);
				response += line;
			}

			wr.close();
			rd.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e("sendCrash", "response:" + response);
		return response;
	}

	/**
	 * Builds the same report as a JSONObject, including the time field. A JSONException stops
	 * filling at the failing key, and the partly filled object is still returned.
	 */
	private JSONObject buildReportJson(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("stacktrace", stackTrace);
			json.put("time", timestamp);
			json.put("version", SdkUtils.getAppVersion(context));
			json.put("activity", activityName);
			json.put("os_version", osVersion);
			json.put("api_key", RalbetecGameSDK.getInstance().getAppKey());
			json.put("id", SdkUtils.getDeviceId(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * Values are URL-encoded as UTF-8 and joined into a form body.
	 */
	private String buildReportQuery(Context context) {
		String crashReport = "";
		// Keys are written in a fixed order. For example, an activityName of "Main Activity"
		// appears as "activity=Main+Activity".
		crashReport += "stacktrace=" + formEncode(stackTrace);
		crashReport += "&version=" + formEncode(SdkUtils.getAppVersion(context));
		crashReport += "&activity=" + formEncode(activityName);
		crashReport += "&os_version=" + formEncode(osVersion);
		crashReport += "&api_key=" + formEncode(RalbetecGameSDK.getInstance().getAppKey());
		crashReport += "&id=" + formEncode(SdkUtils.getDeviceId(context));
		crashReport += "&name=" + formEncode(SdkUtils.getDeviceName());
		crashReport += "&pid=" + formEncode(RalbetecGameSDK.getInstance().pendingAction);
		return crashReport;
	}

	/**
	 * String.valueOf turns null into the text "null". Encoding turns '&' into %26 and '=' into
	 * %3D, so a value cannot split a pair. The fallback returns the raw text.
	 */
	private static String formEncode(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Prints the full trace, including any causes, into memory. Closing the PrintWriter flushes it
	 * before the text is read.
	 */
	private static String stackTraceToString(Throwable throwable) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		printWriter.close();
		return stringWriter.toString();
	}
}
