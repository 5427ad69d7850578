package io.aida.plato.repository;

public abstract class IndexedResultCallback<T> {

    /**
     * Like ResultCallback, but each result also comes with an int index.
     */
    public abstract void onIndexedResult(boolean success, int index, T data);
}
