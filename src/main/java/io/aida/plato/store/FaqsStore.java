/*
 * Keeps the FAQs' last server copy as JSON text, under "faqs_" plus the id.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;

/**
 * Local copy of the FAQs.
 */
public class FaqsStore extends BaseStore {

    public FaqsStore(Context context, String id, Level level) {
        super(context, level, id, "faqs");
    }
}
