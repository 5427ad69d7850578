/*
 * Callback receiving an operation's success flag and its result data.
 */
package io.aida.plato.repository;

public abstract class ResultCallback<T> {

    public abstract void onResult(boolean success, T data);
}
