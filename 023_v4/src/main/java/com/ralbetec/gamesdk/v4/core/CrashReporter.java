/*
 * Installs as a process-wide uncaught-exception handler that, on a crash, gathers the stack trace
 * and device details and posts them to a tracking endpoint before killing the process. The single
 * instance is reached through getInstance. setContext must be called before any crash, because the
 * reporting thread reads that context for the top activity, OS version, app version and device id.
 * uncaughtException hands the work to a fresh thread, which fills the shared fields, builds a
 * form-encoded body with buildQueryReport and sends it with sendCrashReport.
 */
package com.ralbetec.gamesdk.v4.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;

import khandroid.ext.apache.http.HttpResponse;
import khandroid.ext.apache.http.client.HttpClient;
import khandroid.ext.apache.http.client.methods.HttpPost;
import khandroid.ext.apache.http.entity.StringEntity;
import khandroid.ext.apache.http.impl.client.DefaultHttpClient;
import khandroid.ext.apache.http.util.EntityUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    
	/**
	 * Created lazily by getInstance; because creation is synchronized, concurrent first calls
	 * still share one object.
	 */
	private static CrashReporter instance;
    /**
     * Filled by the reporting thread just before buildQueryReport reads it; activity and osVersion
     * below are set the same way.
     */
    private Object stackTrace;
    private Context context;
    private String time;
    private String activity;
    private String osVersion;
    
    private CrashReporter() {
    }
    
    public static synchronized CrashReporter getInstance() {
        if (null == instance) {
            instance = new CrashReporter();
        }
        return instance;
    }
    
    public final void setContext(Context context) {
		this.context = context;
	}
	
	@Override
	public final void uncaughtException(Thread t, final Throwable e) {
		Log.e("EXHANDLER", t.getName());
		new Thread() {
			@Override
			public final void run() {
				super.run();
				Looper.prepare();
				String formattedTrace = stackTraceToString(e);
				// Example: a trace of a header line E followed by tab-indented frames a, b and c
				// splits into E, a, b and c. The next three lines rebuild E, a and b as a header
				// and append the whole trace after a tab, so those first three lines appear twice.
				String[] spliterTrace = formattedTrace.split("\n\t");
				String firstTrace = spliterTrace[0] + "\n";
				String secondTrace = firstTrace + "\t" + spliterTrace[1] + "\n";
				formattedTrace = secondTrace + "\t" + spliterTrace[2] + "\n\t" + formattedTrace;
				stackTrace = formattedTrace;
				activity = AppUtils.getTopActivityName(context);
				time = AppUtils.getCurrentTime();
				osVersion = AppUtils.getOsVersion(context);
				// The host comes from RalbetecGameSDK.apiHost, with a track. prefix and an
				// error.php path. The call blocks until the response is read, so the report is
				// sent before the next line kills the process.
				sendCrashReport(String.format("https://track.%1$s/error.php", RalbetecGameSDK.apiHost), buildQueryReport(context));
				android.os.Process.killProcess(android.os.Process.myPid());
				Looper.loop();
			}
		}.start();
	}
    
    private static String sendPost(String link, String content) {
    	HttpClient client = new DefaultHttpClient();
    	HttpPost post = new HttpPost(link);
    	try {
    		StringEntity sEntity = new StringEntity("content=" + content, "UTF-8");
    		sEntity.setContentType("application/x-www-form-urlencoded");
			post.setEntity(sEntity);
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			String serverResponse = EntityUtils.toString(response.getEntity());
			Log.e("returnString", "status:" + status + ", " + URLDecoder.decode(serverResponse));
    		return URLDecoder.decode(serverResponse);
    	} catch (Exception e) {
    		Log.e("postException", e.getMessage());
    		return null;
    	}
    }
    
    @SuppressLint("NewApi")
    private static String sendCrashReport(String url, String data) {
    	String response = "";
		try {
			// Content-Length is the UTF-8 byte count of the body, not its character count.
			int postDataLength = data.getBytes(Charset.forName("UTF-8")).length;
			URL connectURL = new URL(url);
			HttpURLConnection urlConnection = null;
			urlConnection = (HttpURLConnection) connectURL.openConnection();
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setInstanceFollowRedirects(false);
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			urlConnection.setRequestProperty("charset", "utf-8");
			urlConnection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
			urlConnection.setUseCaches(false);
			OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
			out.write(data);
			out.flush();
			BufferedReader rd= new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			String line = null;
			while((line = rd.readLine()) != null) {
				System.out.println(line);
				response += line;
			}
			out.close();
			rd.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("sendCrash", "response:" + response);
    	return response;
    }
    
    private JSONObject buildJsonReport(Context context) {
        JSONObject report = new JSONObject();
        try {
            report.put("stacktrace", stackTrace);
            report.put("time", time);
            report.put("version", AppUtils.getAppVersion(context));
            report.put("activity", activity);
            report.put("os_version", osVersion);
            report.put("api_key", RalbetecGameSDK.getInstance().getApiKey());
            report.put("id", AppUtils.getDeviceId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return report;
    }
    
    /**
     * Joins the fields as key=value pairs separated by ampersands, inserting the values as they
     * are. stackTrace, activity and osVersion must already be set by the reporting thread.
     */
    private String buildQueryReport(Context context) {
    	String report = "";
    	report += "stacktrace=" + stackTrace;
        report += "&version=" + AppUtils.getAppVersion(context);
        report += "&activity=" + activity;
        report += "&os_version=" + osVersion;
        report += "&api_key=" + RalbetecGameSDK.getInstance().getApiKey();
        report += "&id=" + AppUtils.getDeviceId(context);
        report += "&name=" + AppUtils.getDeviceName();
        report += "&pid=" + RalbetecGameSDK.getInstance().pid;
        return report;
    }
	
	/**
	 * Renders the full printStackTrace output, including any causes, into a string through a
	 * StringWriter.
	 */
	private static String stackTraceToString(Throwable e) {
		String stacktrace = null;
		StringWriter errors = new StringWriter();
		PrintWriter pw = new PrintWriter(errors);
		e.printStackTrace(pw);
		pw.close();
		stacktrace = errors.toString();
		return stacktrace;
	}
}
