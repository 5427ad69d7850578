/*
 * A TextView that opens a multi-choice dialog over an adapter's items and shows the picked ones as
 * text. setAdapter sets the choices and the starting picks, and the click listener set in init
 * opens the dialog. Only OK commits the dialog's working copy into selected, redraws the text and
 * tells the listener; cancel leaves selected as it was. selected is copied on the way in and on
 * the way out, so callers cannot change it from outside.
 */
package io.aida.plato.components.dialogpinners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;

/**
 * A text field that picks any number of an adapter's items in a dialog. It shows the picked
 * items' names joined by ", ".
 */
public class MultiSpinner extends TextView {

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }

    private ArrayAdapter adapter;
    private MultiSpinnerListener listener;
    /**
     * Empty until setAdapter runs, so showSelection shows nothing before then.
     */
    private boolean[] selected = new boolean[0];

    public MultiSpinner(Context context) {
        super(context);
        init();
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    /** allSelected: whether every item starts picked. */
    public void setAdapter(ArrayAdapter adapter, boolean allSelected, MultiSpinnerListener listener) {
        this.adapter = adapter;
        this.listener = listener;
        // One flag per adapter item, all set to allSelected.
        selected = new boolean[adapter.getCount()];
        Arrays.fill(selected, allSelected);
        showSelection();
    }

    public void setSelected(boolean[] selected) {
        // Copied so that a caller's later change to its array does not alter the picks.
        this.selected = selected.clone();
        showSelection();
    }

    public boolean[] getSelected() {
        return selected.clone();
    }

    private void showDialog() {
        if (adapter == null) {
            return;
        }
        // Sized to the current item count: extra items start unpicked and surplus flags are
        // dropped. For example, flags [a, b] with three items give [a, b, false].
        final boolean[] checked = Arrays.copyOf(selected, adapter.getCount());
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(itemNames(), checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The working copy becomes the state only on OK.
                        selected = checked;
                        showSelection();
                        if (listener != null) {
                            // getSelected hands the listener a copy.
                            listener.onItemsSelected(getSelected());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private CharSequence[] itemNames() {
        CharSequence[] names = new CharSequence[adapter.getCount()];
        for (int i = 0; i < names.length; i++) {
            // Each name is the item's string form.
            names[i] = String.valueOf(adapter.getItem(i));
        }
        return names;
    }

    private void showSelection() {
        StringBuilder text = new StringBuilder();
        // Stops at the shorter of the flags and the items. For example, items A, B, C with flags
        // true, false, true give "A, C".
        for (int i = 0; adapter != null && i < selected.length && i < adapter.getCount(); i++) {
            if (selected[i]) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(adapter.getItem(i));
            }
        }
        setText(text);
    }
}
