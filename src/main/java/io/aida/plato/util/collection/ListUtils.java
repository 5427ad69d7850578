package io.aida.plato.util.collection;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /** The items the filter accepts, in their order. */
    public static <T> List<T> filter(List<T> items, ListFilter<T> filter) {
        List<T> accepted = new ArrayList<>();
        for (T item : items) {
            if (filter.accept(item)) {
                accepted.add(item);
            }
        }
        return accepted;
    }
}
