// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley;

/** The parsed result of a request, or the error it ended with. */
public class Response<T> {

    /** Receives the parsed reply, on the main thread. */
    public interface Listener<T> extends n.b<T>, p.b<T> {
        @Override
        void onResponse(T response);
    }

    /** Receives the error, on the main thread. The obfuscated forms all lead to the first method. */
    public interface ErrorListener extends n.a, p.a {

        void onErrorResponse(VolleyError error);

        @Override
        default void onErrorResponse(s error) {
            onErrorResponse(VolleyError.of(error));
        }

        @Override
        default void onErrorResponse(u error) {
            onErrorResponse(VolleyError.of(error));
        }

        @Override
        default void onErrorResponse(String message) {
            onErrorResponse(new VolleyError(message));
        }
    }

    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
