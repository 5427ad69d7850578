package io.aida.plato;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/**
 * The application for tests that make one app each: a new Plato per test, as a new process would have. Picasso's
 * singleton and the EventBus registration of the previous test's Plato belong to that earlier "process".
 */
public class TestPlato extends Plato {

    private static Plato previous;

    @Override
    public void onCreate() {
        if (previous != null) {
            EventBus.getDefault().unregister(previous);
        }
        previous = this;
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
