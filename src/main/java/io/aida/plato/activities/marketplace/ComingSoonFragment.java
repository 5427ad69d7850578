package io.aida.plato.activities.marketplace;

import android.view.View;
import android.widget.TextView;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.Arrays;

/**
 * Placeholder page for a drawer item or feature that has no screen yet: it only says so.
 */
public class ComingSoonFragment extends BaseFragment {
    private View container;
    private TextView messageView;

    @Override
    protected int getLayoutResId() {
        return R.layout.coming_soon;
    }

    @Override
    protected void findViews() {
        container = getView().findViewById(R.id.container);
        messageView = (TextView) getView().findViewById(R.id.message);
    }

    @Override
    protected void applyTheme() {
        theme.styleBackground(container);
        theme.styleTexts(Arrays.asList(messageView));
    }
}
