/*
 * Process-wide uncaught exception handler, obtained as a lazily created singleton. On a crash, it
 * starts a new thread that formats the stack trace and fills the shared report fields. That thread
 * then posts a URL-encoded form to error.php on the track subdomain of apiHost and kills the
 * process. The Context given to setContext is passed to every SdkUtils lookup for the report, so
 * it should be set before a crash.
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CrashHandler
 * 
 * @see Thread.UncaughtExceptionHandler
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static CrashHandler instance;

    /**
     * The crash thread writes these report fields right before buildFormReport reads them; they
     * are fields so both report builders can read them.
     */
    private Object stackTrace;
    private String activityName;
    private String time;
    private String osVersion;

    private Context context;

    /**
     * Empty constructor
     */
    private CrashHandler() {

    }

    /**
     * Return the CrashHandler instance
     * 
     * @return the CrashHandler instance
     */
    public static synchronized CrashHandler getInstance() {
        // synchronized stops two threads from both seeing null and creating separate instances.
        if (instance != null) {
            return instance;
        }
        else {
            instance = new CrashHandler();
            return instance;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Sends a crash report and kills the process.
     * 
     * @see Thread.UncaughtExceptionHandler#uncaughtException(Thread, Throwable)
     */
    @Override
    public void uncaughtException(Thread thread, final Throwable throwable) {
        Log.e("EXHANDLER", thread.getName());
        Thread th = new Thread() {
            @Override
            public void run() {
                super.run();
                // Looper.prepare gives this new thread a message queue so Looper-based APIs can be
                // used on it.
                Looper.prepare();
                String stacktraceString = stackTraceToString(throwable);
                // Splitting on newline plus tab separates the header line from each frame. For
                // example, "E: msg\n\tat A.f\n\tat B.g" gives ["E: msg", "at A.f", "at B.g"], and
                // the report repeats those three before the full text.
                String[] stacktraceArr = stacktraceString.split("\n\t");
                // first three lines of the trace, followed by the full trace
                Object report = stacktraceArr[0] + "\n\t" + stacktraceArr[1]
                        + "\n\t" + stacktraceArr[2] + "\n\t" + stacktraceString;

                stackTrace = report;
                activityName = SdkUtils.getActivityName(context);
                time = SdkUtils.getCurrentTime();
                osVersion = SdkUtils.getOsVersion(context);
                String p = String.format("https://track.%1$s/error.php", RalbetecGameSDK.apiHost);
                // The post is synchronous, so the kill on the next line runs only after the
                // request finishes or its exception is caught.
                postViaConnection(p, buildFormReport(context));
                android.os.Process.killProcess(android.os.Process.myPid());
                Looper.loop();
            }
        };
        th.start();
    }

    /**
     * Posts "content=" plus the message as a form body with the Apache HTTP client, and returns
     * the URL-decoded response body, or null on any exception.
     */
    private static String postViaApache(String url, String message) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        try {
            StringEntity input = new StringEntity("content=" + message, "UTF-8");
            input.setContentType("application/x-www-form-urlencoded");
            httpPost.setEntity(input);
            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            String page = EntityUtils.toString(response.getEntity());
            Log.e("returnString", "status:" + statusCode + ", "
                    + URLDecoder.decode(page));
            return URLDecoder.decode(page);
        }
        catch (Exception e) {
            Log.e("postException", e.getMessage());
        }
        return null;
    }

    @SuppressLint("NewApi")
    private static String postViaConnection(String url, String message) {
        String returnString = "";
        try {
            String reqParam = message;
            // Content-Length counts UTF-8 bytes, not characters; for example, "é" counts as 2.
            int byteCount = message.getBytes(Charset.forName("UTF-8")).length;
            URL mURL = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) mURL.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            // Redirects are not followed, so a 3xx reply is not sent on to another URL.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("charset", "utf-8");
            urlConnection.setRequestProperty("Content-Length",
                    Integer.toString(byteCount));
            urlConnection.setUseCaches(false);
            OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
            writer.write(reqParam);
            writer.flush();
            // Reading the input stream waits for the server's reply; each line is also printed to
            // standard output.
            BufferedReader buffReader = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream()));
            String returnLine;
            while ((returnLine = buffReader.readLine()) != null) {
                System.out.println(returnLine);
                returnString += returnLine;
            }
            writer.close();
            buffReader.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("sendCrash", "response:" + returnString);
        return returnString;
    }

    /**
     * Create an JSON object for crash send
     * 
     * @return JSON object
     */
    private JSONObject buildJsonReport(Context context) {
        // Holds the same data as the form report, except that it includes time and leaves out name
        // and pid. On a JSONException, the trace is printed and the partly filled object is
        // returned.
        JSONObject report = new JSONObject();
        try {
            report.put("stacktrace", stackTrace);
            report.put("time", time);
            report.put("version", SdkUtils.getAppVersion(context));
            report.put("activity", activityName);
            report.put("os_version", osVersion);
            report.put("api_key", RalbetecGameSDK.getInstance().getApiKey());
            report.put("id", SdkUtils.getDeviceId(context));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return report;
    }

    /**
     * Field values are URL encoded in UTF-8 before they are joined into the form body.
     */
    private String buildFormReport(Context context) {
        // Builds key=value pairs joined by "&", for example
        // "stacktrace=...&version=1.0&activity=...". Time is not included, and pendingPayment is
        // sent as pid.
        return "" + "stacktrace=" + CrashReporter.formEncode(stackTrace) + "&version="
                + CrashReporter.formEncode(SdkUtils.getAppVersion(context)) + "&activity="
                + CrashReporter.formEncode(activityName) + "&os_version=" + CrashReporter.formEncode(osVersion) + "&api_key="
                + CrashReporter.formEncode(RalbetecGameSDK.getInstance().getApiKey())
                + "&id=" + CrashReporter.formEncode(SdkUtils.getDeviceId(context))
                + "&name=" + CrashReporter.formEncode(SdkUtils.getDeviceName())
                + "&pid=" + CrashReporter.formEncode(RalbetecGameSDK.getInstance().pendingPayment);
    }

    /**
     * {@link Throwable} to String
     * 
     * @param throwable
     *            a {@link Throwable}
     * @return a String
     */
    private static String stackTraceToString(Throwable throwable) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // printStackTrace writes the whole trace, including causes, into the StringWriter; closing
        // the PrintWriter flushes it before the text is read.
        throwable.printStackTrace(printWriter);
        printWriter.close();

        return result.toString();
    }

}
