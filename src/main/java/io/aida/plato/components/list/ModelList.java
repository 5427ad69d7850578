package io.aida.plato.components.list;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of models that can hand out a copy of itself as its own list type.
 */
public abstract class ModelList<T> extends ArrayList<T> {

    public ModelList() {
    }

    public ModelList(Collection<? extends T> items) {
        super(items);
    }

    public abstract ModelList<T> copy();
}
