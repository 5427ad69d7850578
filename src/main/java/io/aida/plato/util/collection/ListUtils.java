package io.aida.plato.util.collection;

import io.aida.plato.util.functional.Accumulator;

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

    /** The items folded one by one into initial, in their order. */
    public static <T, R> R reduce(List<T> items, Accumulator<T, R> accumulator, R initial) {
        R result = initial;
        for (T item : items) {
            result = accumulator.accumulate(item, result);
        }
        return result;
    }
}
