package io.aida.plato.util;

import android.content.Context;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import io.aida.plato.model.AuthHeaderProvider;

/**
 * Starts requests to the platform over Ion. When a user is given, each request carries the user's
 * Authorization header. Responses are never taken from Ion's cache.
 */
public class ApiRequests {

    private final Context context;
    private final AuthHeaderProvider user;

    private ApiRequests(Context context, AuthHeaderProvider user) {
        // The application context: a request outlives the screen that starts it.
        this.context = context.getApplicationContext();
        this.user = user;
    }

    /**
     * user may be null for requests made before login.
     */
    public static ApiRequests request(Context context, AuthHeaderProvider user) {
        return new ApiRequests(context, user);
    }

    /**
     * GET.
     */
    public Builders.Any.B load(String url) {
        return open("GET", url);
    }

    public Builders.Any.B post(String url) {
        return open("POST", url);
    }

    public Builders.Any.B put(String url) {
        return open("PUT", url);
    }

    public Builders.Any.B delete(String url) {
        return open("DELETE", url);
    }

    private Builders.Any.B open(String method, String url) {
        Builders.Any.B request = Ion.with(context).load(method, url).noCache();
        if (user != null) {
            request.setHeader("Authorization", user.getAuthHeader());
        }
        return request;
    }
}
