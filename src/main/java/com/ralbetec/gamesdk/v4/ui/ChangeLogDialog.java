/*
 * Shows an update prompt as an AlertDialog holding a WebView. The HTML page lists the installed
 * version and the new version, followed by the supplied change notes. The installed version comes
 * from the package manager and the labels come from RalbetecGameSDK strings. show wires the
 * caller's listener to the update button, while the close button only dismisses.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;

public final class ChangeLogDialog {
    private static final String TAG = "ChangeLogDialog";

    private Context context;

    private String newVersion;
    private String changes;

    private static final String TITLE_KEY = "com_ralbetec_title_changelog";
    private static final String CHANGELOG_KEY = "changelog";

    public ChangeLogDialog(Context context, String newVersion, String changes) {
        this.context = context;
        this.newVersion = newVersion;
        this.changes = changes;
    }

    /**
     * Reads versionName of this app's own package; if the package manager cannot find it, the list
     * shows an empty version.
     */
    private String getCurrentVersion() {
        try {
            String packageName = this.context.getPackageName();
            PackageInfo pinfo = this.context.getPackageManager().getPackageInfo(packageName, 0);
            return pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            return "";
        }
    }

    private String buildVersionList() {
        // Each label is a format string from the SDK that takes the version as its argument; a
        // label of "Current: %s" with version 1.2 gives <li><h1>Current: 1.2</h1></li>.
        String text = "<ul><li><h1>"
                + String.format(
                        RalbetecGameSDK.getInstance().getString("com_ralbetec_current_version"),
                        this.getCurrentVersion()) + "</h1></li>";
        text += "<li><h1>"
                + String.format(
                        RalbetecGameSDK.getInstance().getString("com_ralbetec_new_version"), this.newVersion)
                + "</h1></li>";
        text += "</ul>";
        // changes is appended as it is, so any HTML markup in the notes is rendered by the WebView
        // rather than shown as text.
        text += ("<br/>" + this.changes) + "<br/>";

        return text;
    }

    /**
     * Sizes the h1 version lines at 12pt and list items at 9pt, and indents the list by 30px.
     */
    private static String getStyle() {
        String style = "<style type=\"text/css\">";
        style += "h1 { margin-left: 0px; font-size: 12pt; }";
        style += "li { margin-left: 0px; font-size: 9pt;}";
        style += "ul { padding-left: 30px;}";
        style += "</style>";

        return style;
    }

    /**
     * Wraps the style and the version list in a complete html document for loadDataWithBaseURL.
     */
    private String buildHtmlPage() {
        String header = "<html><head>" + getStyle() + "</head><body>";
        String footer = "</body></html>";
        String url = header + this.buildVersionList() + footer;

        return url;
    }

    public final void show(DialogInterface.OnClickListener updateClick) {
        // get resource package
        String packageName = context.getPackageName();
        // If the app's own resources cannot be resolved, show returns without displaying anything.
        try {
            context.getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            return;
        }

        String changeLogTitle = RalbetecGameSDK.getInstance().getString(TITLE_KEY);
        String htmlPage = this.buildHtmlPage();
        String changeLogCloseTitle = RalbetecGameSDK.getInstance().getString("com_ralbetec_changelog_close");

        if (htmlPage.equals("")) {
            Toast.makeText(context, "Could not load change log", Toast.LENGTH_SHORT).show();

            return;
        } else {
            WebView view = new WebView(this.context);
            view.loadDataWithBaseURL("", htmlPage, "text/html", "UTF-8", null);
            // What the update button does is left entirely to the caller's updateClick; the
            // negative button added below only dismisses.
            AlertDialog.Builder alert = new AlertDialog.Builder(this.context).setTitle(
                    changeLogTitle).setView(view).setPositiveButton(
                    RalbetecGameSDK.getInstance().getString("com_ralbetec_update"), updateClick);

            alert.setNegativeButton(changeLogCloseTitle, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            alert.create().show();
        }
    }
}
