// Stand-in for the Facebook SDK (sign-in service): a 3.x-style login session. There is no Facebook
// app or server: what the "user" does is chosen by one static setting, setStandInLogin(token).
//
//   - Opening (openActiveSession / openForRead) goes to OPENING at once, then posts the user's answer
//     to the main Looper. When that posted task runs it reads the setting: with a token the session
//     becomes OPENED with that token and the asked permissions; with null it becomes
//     CLOSED_LOGIN_FAILED with a FacebookOperationCanceledException. The callbacks are then called.
//   - A new-permissions request on an opened session likewise posts: with a token the permissions
//     are added and the state becomes OPENED_TOKEN_UPDATED; with null the state stays and the
//     exception is a FacebookOperationCanceledException. Only the request's own callback is called,
//     or, when it has none, the session's callbacks.
//   - Permissions the stand-in user granted are remembered for that token (as the server would), so
//     a later open with the same token also has them; setStandInLogin with another token forgets them.
//   - closeAndClearTokenInformation closes at once (CLOSED, token and permissions cleared) and posts
//     the CLOSED state to the callbacks.
// Tests: set the login, run the code, then idle the main Looper (Robolectric shadowOf(getMainLooper()).idle()).
package com.ralbetec.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static final String SAVED_STATE = "com.ralbetec.facebook.standin.Session.state";
    private static final String SAVED_TOKEN = "com.ralbetec.facebook.standin.Session.token";
    private static final String SAVED_PERMISSIONS = "com.ralbetec.facebook.standin.Session.permissions";

    private static final Object LOCK = new Object();
    private static Session activeSession;
    private static String standInLogin;
    private static final Set<String> standInGranted = new LinkedHashSet<String>();

    private final Context context;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private final List<String> permissions = new ArrayList<String>();

    /**
     * No app id is read from the context and none is needed; the SDK's constructor throws when the
     * manifest names none.
     */
    public Session(Context context) {
        this.context = context;
    }

    // ---- stand-in setting (tests / runs) ----

    /** Chooses what the stand-in user does: a token = signs in with it; null = cancels / fails. */
    public static void setStandInLogin(String accessToken) {
        synchronized (LOCK) {
            if (accessToken == null ? standInLogin != null : !accessToken.equals(standInLogin)) {
                standInGranted.clear();
            }
            standInLogin = accessToken;
        }
    }

    public static String getStandInLogin() {
        synchronized (LOCK) {
            return standInLogin;
        }
    }

    /** Forgets the stand-in login, the granted permissions and the active session. */
    public static void resetStandIn() {
        synchronized (LOCK) {
            standInLogin = null;
            standInGranted.clear();
            activeSession = null;
        }
    }

    // ---- active session ----

    public static Session getActiveSession() {
        synchronized (LOCK) {
            return activeSession;
        }
    }

    /**
     * Only the field changes, unlike the SDK, which closes the previous active session and sends
     * local broadcasts when the active session is set or unset.
     */
    public static void setActiveSession(Session session) {
        synchronized (LOCK) {
            activeSession = session;
        }
    }

    /** Makes a new session the active one and opens it (allowLoginUI false: nothing cached, returns null). */
    public static Session openActiveSession(Context context, boolean allowLoginUI, StatusCallback callback) {
        return openActive(context, allowLoginUI, new OpenRequest(context).setCallback(callback));
    }

    public static Session openActiveSession(Context context, android.support.v4.app.Fragment fragment,
            boolean allowLoginUI, StatusCallback callback) {
        return openActive(context, allowLoginUI, new OpenRequest(fragment).setCallback(callback));
    }

    private static Session openActive(Context context, boolean allowLoginUI, OpenRequest request) {
        if (!allowLoginUI) {
            return null;
        }
        Session session = new Session(context);
        setActiveSession(session);
        session.openForRead(request);
        return session;
    }

    /** Rebuilds a session saved by saveSession; null when the bundle holds none. */
    public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback,
            Bundle bundle) {
        // The tokenCachingStrategy argument is ignored: nothing is read from a token cache, only
        // the keys that saveSession writes.
        if (bundle == null || !bundle.containsKey(SAVED_STATE)) {
            return null;
        }
        Session session = new Session(context);
        session.state = SessionState.valueOf(bundle.getString(SAVED_STATE));
        session.accessToken = bundle.getString(SAVED_TOKEN);
        ArrayList<String> saved = bundle.getStringArrayList(SAVED_PERMISSIONS);
        if (saved != null) {
            session.permissions.addAll(saved);
        }
        if (callback != null) {
            session.addCallback(callback);
        }
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        if (session == null || bundle == null) {
            return;
        }
        synchronized (session) {
            bundle.putString(SAVED_STATE, session.state.name());
            bundle.putString(SAVED_TOKEN, session.accessToken);
            bundle.putStringArrayList(SAVED_PERMISSIONS, new ArrayList<String>(session.permissions));
        }
    }

    // ---- instance ----

    public synchronized SessionState getState() {
        return state;
    }

    public synchronized boolean isOpened() {
        return state.isOpened();
    }

    public synchronized boolean isClosed() {
        return state.isClosed();
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    public synchronized List<String> getPermissions() {
        return Collections.unmodifiableList(new ArrayList<String>(permissions));
    }

    public void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void removeCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /** No login screen is ever started, so no result belongs to the stand-in. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void openForRead(OpenRequest request) {
        synchronized (this) {
            if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
                throw new UnsupportedOperationException("Stand-in Session: can only open a new session, state is "
                        + state);
            }
            // Callbacks are not told of OPENING, unlike the SDK, which posts that state change
            // too; here the first state they hear is OPENED or CLOSED_LOGIN_FAILED.
            state = SessionState.OPENING;
        }
        if (request != null && request.callback != null) {
            addCallback(request.callback);
        }
        final List<String> asked = request == null ? new ArrayList<String>() : request.permissions;
        post(new Runnable() {
            @Override
            public void run() {
                finishOpen(asked);
            }
        });
    }

    private void finishOpen(List<String> asked) {
        String login;
        List<String> granted;
        synchronized (LOCK) {
            login = standInLogin;
            if (login != null) {
                standInGranted.addAll(asked);
            }
            granted = new ArrayList<String>(standInGranted);
        }
        SessionState newState;
        Exception exception = null;
        synchronized (this) {
            if (state != SessionState.OPENING) {
                return; // closed meanwhile
            }
            if (login != null) {
                state = SessionState.OPENED;
                accessToken = login;
                permissions.clear();
                permissions.addAll(granted);
            } else {
                state = SessionState.CLOSED_LOGIN_FAILED;
                exception = new FacebookOperationCanceledException("Stand-in: the user cancelled the sign-in");
            }
            newState = state;
        }
        notifyCallbacks(snapshotCallbacks(), newState, exception);
    }

    public void requestNewReadPermissions(NewPermissionsRequest request) {
        // No check is made that the permissions are read ones; the SDK throws a FacebookException
        // when a publish permission is passed here.
        requestNewPermissions(request);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        requestNewPermissions(request);
    }

    private void requestNewPermissions(final NewPermissionsRequest request) {
        synchronized (this) {
            if (!state.isOpened()) {
                throw new UnsupportedOperationException("Stand-in Session: new permissions need an opened session, state is "
                        + state);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                finishNewPermissions(request);
            }
        });
    }

    private void finishNewPermissions(NewPermissionsRequest request) {
        String login;
        synchronized (LOCK) {
            login = standInLogin;
            if (login != null) {
                standInGranted.addAll(request.permissions);
            }
        }
        SessionState newState;
        Exception exception = null;
        synchronized (this) {
            if (!state.isOpened()) {
                return; // closed meanwhile
            }
            if (login != null) {
                for (String permission : request.permissions) {
                    if (!permissions.contains(permission)) {
                        permissions.add(permission);
                    }
                }
                accessToken = login;
                state = SessionState.OPENED_TOKEN_UPDATED;
            } else {
                exception = new FacebookOperationCanceledException("Stand-in: the user refused the permissions");
            }
            newState = state;
        }
        List<StatusCallback> targets = request.callback != null
                ? Collections.singletonList(request.callback) : snapshotCallbacks();
        notifyCallbacks(targets, newState, exception);
    }

    public void closeAndClearTokenInformation() {
        synchronized (this) {
            accessToken = null;
            permissions.clear();
            if (state == SessionState.CLOSED) {
                return;
            }
            state = SessionState.CLOSED;
        }
        final List<StatusCallback> targets = snapshotCallbacks();
        post(new Runnable() {
            @Override
            public void run() {
                notifyCallbacks(targets, SessionState.CLOSED, null);
            }
        });
    }

    private List<StatusCallback> snapshotCallbacks() {
        synchronized (callbacks) {
            return new ArrayList<StatusCallback>(callbacks);
        }
    }

    private void notifyCallbacks(List<StatusCallback> targets, SessionState newState, Exception exception) {
        for (StatusCallback callback : targets) {
            callback.call(this, newState, exception);
        }
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    // ---- requests ----

    public static class OpenRequest {
        final Object origin; // the Context or support Fragment that asked
        StatusCallback callback;
        List<String> permissions = new ArrayList<String>();
        SessionDefaultAudience defaultAudience;
        SessionLoginBehavior loginBehavior;

        public OpenRequest(Context context) {
            this.origin = context;
        }

        public OpenRequest(android.support.v4.app.Fragment fragment) {
            this.origin = fragment;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions == null ? new ArrayList<String>() : new ArrayList<String>(permissions);
            return this;
        }

        public OpenRequest setPermissions(String... permissions) {
            return setPermissions(permissions == null ? null : Arrays.asList(permissions));
        }

        public OpenRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
            this.defaultAudience = defaultAudience;
            return this;
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            this.loginBehavior = loginBehavior;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        final Context context;
        final List<String> permissions;
        StatusCallback callback;

        public NewPermissionsRequest(Context context, List<String> permissions) {
            this.context = context;
            this.permissions = permissions == null ? new ArrayList<String>() : new ArrayList<String>(permissions);
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
