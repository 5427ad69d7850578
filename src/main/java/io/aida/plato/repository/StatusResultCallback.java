package io.aida.plato.repository;

public abstract class StatusResultCallback<T> {

    /**
     * Like ResultCallback, but each result also comes with the HTTP status code of the answer.
     */
    public abstract void onStatusResult(boolean success, int statusCode, T data);
}
