/*
 * Shows an update prompt: an AlertDialog whose body is a WebView rendering generated HTML. The
 * page shows the installed version name, the given new version and the given change-log markup.
 * show reads the title and close label from the app's resources, then gets the page from
 * GetHTMLChangelog. That method wraps ParseReleaseTag's output in a page styled by GetStyle. The
 * Update button goes to the caller's listener; Close only dismisses.
 */
package com.ralbetec.gamesdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralbetec.gamesdk.R;

public class ChangeLogDialog {
    private static final String TAG = "ChangeLogDialog";

    private static final String TITLE_CHANGELOG = "com_ralbetec_title_changelog";
    private static final String CHANGELOG_XML = "changelog";

    private Context fActivity;
    private String newVersion;
    private String changeLog;

    public ChangeLogDialog(Context context, String newVersion, String changeLog) {
        this.fActivity = context;
        this.newVersion = newVersion;
        this.changeLog = changeLog;
    }


    /**
     * Returns the installed package's versionName, or an empty string if the package lookup throws
     * NameNotFoundException.
     */
    private String GetAppVersion() {
        try {
            PackageInfo _info = this.fActivity.getPackageManager().getPackageInfo(this.fActivity.getPackageName(), 0);
            return _info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    private String ParseReleaseTag() {
        // Builds two list items, the current and the new version, each formatted into a string
        // resource by String.format. If the resource text has no format specifier, the version is
        // dropped from that line.
        String _Result = "<ul>";

        _Result += "<li><h1>"
                + String.format(this.fActivity.getString(R.string.com_ralbetec_current_version), this.GetAppVersion())
                + "</h1></li>";

        _Result += "<li><h1>"
                + String.format(this.fActivity.getString(R.string.com_ralbetec_new_version), this.newVersion)
                + "</h1></li>";

        _Result += "</ul>";

        // changeLog is inserted as raw markup, so its HTML tags render in the WebView rather than
        // showing as text.
        _Result += "<br/>" + this.changeLog + "<br/>";

        return _Result;
    }

    private String GetStyle() {
        // The CSS sizes are in points and apply to every h1, li and ul in the page.
        return "<style type=\"text/css\">h1 { margin-left: 0px; font-size: 12pt; }"
                + "li { margin-left: 0px; font-size: 9pt;}"
                + "ul { padding-left: 30px;}"
                + "</style>";
    }

    private String GetHTMLChangelog(int aResourceId, Resources aResource) {
        String _Result = "<html><head>" + this.GetStyle() + "</head><body>";
        _Result += this.ParseReleaseTag();

        _Result += "</body></html>";

        return _Result;
    }

    public void show(DialogInterface.OnClickListener onUpdateClick) {
        String _PackageName = this.fActivity.getPackageName();
        Resources _Resource = null;
        try {
            // Resources are fetched for the app's own package; if that lookup fails, the method
            // returns without showing anything.
            _Resource = this.fActivity.getPackageManager().getResourcesForApplication(
                    _PackageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // The title is found by name at run time. getIdentifier returns 0 when no such string
        // exists, and getString(0) then throws Resources.NotFoundException.
        int _resID = _Resource.getIdentifier(TITLE_CHANGELOG, "string", _PackageName);
        String _Title = _Resource.getString(_resID);

        _resID = _Resource.getIdentifier(CHANGELOG_XML, "xml", _PackageName);
        String _HTML = this.GetHTMLChangelog(_resID, _Resource);
        String _Close = _Resource.getString(R.string.com_ralbetec_changelog_close);

        if (_HTML.equals("")) {
            Toast.makeText(this.fActivity, "Could not load change log", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        WebView _WebView = new WebView(this.fActivity);
        // The page is passed as a string with UTF-8 encoding and an empty base URL.
        _WebView.loadDataWithBaseURL("", _HTML, "text/html", "UTF-8", null);

        // Update hands clicks to the caller's onUpdateClick; Close only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fActivity).setTitle(_Title)
                .setView(_WebView)
                .setPositiveButton(R.string.com_ralbetec_update, onUpdateClick)
                .setNegativeButton(_Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.create().show();
    }
}
