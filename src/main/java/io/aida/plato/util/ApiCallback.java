package io.aida.plato.util;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;

/**
 * Receives a platform response as text (`.asString().withResponse().setCallback(..)`): a 2xx
 * status gives onSuccess(body); any other status gives onError(status, body); no response at all
 * (no connection) gives onError(0, message).
 */
public abstract class ApiCallback implements FutureCallback<Response<String>> {

    @Override
    public void onCompleted(Exception e, Response<String> response) {
        if (e != null || response == null || response.getHeaders() == null) {
            onError(0, e != null ? e.getMessage() : null);
            return;
        }
        int code = response.getHeaders().code();
        if (code >= 200 && code < 300) {
            onSuccess(response.getResult());
        } else {
            onError(code, response.getResult());
        }
    }

    protected abstract void onSuccess(String data);

    protected abstract void onError(int code, String description);
}
