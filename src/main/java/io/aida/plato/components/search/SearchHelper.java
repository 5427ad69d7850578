package io.aida.plato.components.search;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.Arrays;

/**
 * Drives the search bar (layout search_component) inside a screen's view and reports to a
 * SearchCallback: focusing or typing opens the search, each change of the text is reported as a
 * query change (or as cleared when empty), the keyboard's search action submits the query, and
 * the clear button first empties the text, then closes the search.
 */
public class SearchHelper {

    private Activity activity;
    private EditText searchText;
    private ImageView clearButton;
    private SearchCallback callback;
    private boolean open;

    /**
     * @param root     a view that contains the search bar
     * @param showScan whether to offer a QR-code scan button
     */
    public void setup(Activity activity, View root, ViewStyler styler, boolean showScan, SearchCallback callback) {
        this.activity = activity;
        this.callback = callback;
        searchText = (EditText) root.findViewById(R.id.search_text);
        clearButton = (ImageView) root.findViewById(R.id.search_clear);
        ImageView searchIcon = (ImageView) root.findViewById(R.id.search_icon);

        styler.applyInputStyle(Arrays.asList(searchText));
        searchIcon.setColorFilter(styler.getIconColor());
        clearButton.setColorFilter(styler.getIconColor());
        clearButton.setVisibility(View.GONE);
        ImageView scanButton = (ImageView) root.findViewById(R.id.search_scan);
        if (showScan) {
            scanButton.setImageBitmap(callback.getScanIcon(activity, styler));
            scanButton.setVisibility(View.VISIBLE);
            scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchHelper.this.callback.onScanClicked(SearchHelper.this);
                }
            });
        }

        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    open();
                }
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                if (query.isEmpty()) {
                    if (open) {
                        SearchHelper.this.callback.onSearchCleared();
                    }
                } else {
                    open();
                    SearchHelper.this.callback.onQueryChanged(query);
                }
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    hideKeyboard();
                    SearchHelper.this.callback.onQuery(searchText.getText().toString());
                    return true;
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchText.getText().length() > 0) {
                    searchText.setText("");
                } else {
                    dismiss();
                }
            }
        });
    }

    private void open() {
        if (!open) {
            open = true;
            clearButton.setVisibility(View.VISIBLE);
            callback.onSearchOpened();
        }
    }

    /** Closes the search: empties the text, drops the keyboard and focus. */
    public void dismiss() {
        if (!open) {
            return;
        }
        searchText.setText("");
        // Still open while focus leaves, so a focus that lands back on the text does not reopen it.
        searchText.clearFocus();
        hideKeyboard();
        open = false;
        clearButton.setVisibility(View.GONE);
        callback.onSearchClosed();
    }

    private void hideKeyboard() {
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            keyboard.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
    }
}
