/*
 * A TextView that opens a single-choice dialog over an adapter's items and shows the picked item's
 * name. Picking an item closes the dialog at once, stores the index, redraws the text and tells
 * the listener. Cancel keeps the earlier pick, and a new adapter clears it.
 */
package io.aida.plato.components.dialogpinners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A text field that picks one of an adapter's items in a dialog and shows its name.
 */
public class SingleSpinner extends TextView {

    public interface SingleSpinnerListener {
        void onItemSelected(int index);
    }

    private ArrayAdapter adapter;
    private SingleSpinnerListener listener;
    /** Null while nothing is picked. */
    private Integer selected;

    public SingleSpinner(Context context) {
        super(context);
        init();
    }

    public SingleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public void setAdapter(ArrayAdapter adapter, SingleSpinnerListener listener) {
        this.adapter = adapter;
        this.listener = listener;
        // An index into the old adapter could point at a different item, so the pick is cleared.
        selected = null;
        showSelection();
    }

    /**
     * Accepts any index or null; showSelection shows empty text when the index is out of range.
     */
    public void setSelected(Integer index) {
        selected = index;
        showSelection();
    }

    public Integer getSelected() {
        return selected;
    }

    private void showDialog() {
        if (adapter == null) {
            return;
        }
        CharSequence[] names = new CharSequence[adapter.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(adapter.getItem(i));
        }
        new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(names, selected == null ? -1 : selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes on the first tap, as the dialog has no OK button.
                        dialog.dismiss();
                        selected = which;
                        showSelection();
                        if (listener != null) {
                            listener.onItemSelected(which);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showSelection() {
        // A null, negative or too-large index shows empty text.
        if (adapter != null && selected != null && selected >= 0 && selected < adapter.getCount()) {
            setText(String.valueOf(adapter.getItem(selected)));
        } else {
            setText("");
        }
    }
}
