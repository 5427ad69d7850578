package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;

/**
 * Local copy of the spin wheels.
 */
public class SpinwheelStore extends BaseStore {

    public SpinwheelStore(Context context, String id, Level level) {
        super(context, level, id, "spinwheels");
    }
}
