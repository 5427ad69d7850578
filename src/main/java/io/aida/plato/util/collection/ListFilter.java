package io.aida.plato.util.collection;

public interface ListFilter<T> {
    boolean accept(T item);
}
