package io.aida.plato.util;

import android.content.Context;

import com.koushikdutta.ion.builder.Builders;

import io.aida.plato.Level;
import io.aida.plato.model.AuthHeaderProvider;

/**
 * Downloads of a level's documents (e.g. a profile's PDF) over Ion. With a user, each request
 * carries the user's Authorization header; with null, none.
 */
public class DocumentLoader {

    private final Context context;
    private final AuthHeaderProvider user;

    private DocumentLoader(Context context, AuthHeaderProvider user) {
        this.context = context;
        this.user = user;
    }

    public static DocumentLoader with(Context context, Level level, AuthHeaderProvider user) {
        return new DocumentLoader(context, user);
    }

    /**
     * GET of the document's URL; write(File) of the builder saves it.
     */
    public Builders.Any.B load(String url) {
        return ApiRequests.request(context, user).load(url);
    }
}
