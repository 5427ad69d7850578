package io.aida.plato.util.functional;

/**
 * One step of a reduction: folds an element into the result so far.
 */
public interface Accumulator<T, R> {
    R accumulate(T element, R previous);
}
