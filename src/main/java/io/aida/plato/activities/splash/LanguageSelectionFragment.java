/*
 * Shows the language list for the level passed in the arguments and saves the choice when the user
 * applies it. onCreate reads the level, opens its store and builds a translator. loadContent
 * builds the LanguageAdapter from the stored config's languages and the current language, then
 * labels the apply button. The apply listener reads the adapter's selected code, stores it through
 * LoginHelper, restarts FCM registration and routes to WELCOME before finishing the host activity.
 */
package io.aida.plato.activities.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.LoginHelper;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.ProfileSaveHandler;
import io.aida.plato.activities.common.Translator;
import io.aida.plato.components.fcm.RegistrationIntentService;
import io.aida.plato.model.AppConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lets the user choose a language. Apply stores it, starts FCM registration again and routes on
 * with WELCOME.
 */
public class LanguageSelectionFragment extends BaseFragment implements ProfileSaveHandler {
    private RecyclerView recyclerView;
    private LanguageAdapter adapter;
    private Level level;
    private AppConfigLoader store;
    private Button applyButton;
    private LinearLayout container;
    private TextView titleView;
    private Translator strings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put the level under the key "level", as LanguageSelectionModalActivity
        // does; without it, level is null and openStore throws a NullPointerException.
        level = getArguments().getParcelable("level");
        this.store = level.openStore(getActivity());
        // The translator is bound to this level and supplies both the apply button label and the
        // toast text.
        strings = new Translator(getActivity(),level);
    }

    @Override
    public void findViews() {
        // getView() is null until the fragment's view exists, so findViews must run after the
        // layout is inflated.
        this.recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        this.applyButton = (Button) getView().findViewById(R.id.apply);
        this.container = (LinearLayout) getView().findViewById(R.id.container);
        this.titleView = (TextView) getView().findViewById(R.id.choose_language);
    }

    @Override
    public void bindListeners() {
        this.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selected code (or no list, when no config is cached), a toast is shown
                // and the screen stays open.
                if (adapter != null && StringUtils.isNotEmpty(adapter.getSelectedCode())) {
                    // The new language is written first, then FCM registration restarts and
                    // routing runs.
                    LoginHelper.setLanguage(getActivity(),level,adapter.getSelectedCode());
                    //register with FCM again
                    RegistrationIntentService.start(getActivity(), new Intent(getActivity(), RegistrationIntentService.class));

                    SplashRouter.route(SplashRouter.WELCOME, getActivity(), level);
                    // Finishes the host activity, such as LanguageSelectionModalActivity, so the
                    // language screen does not stay behind WELCOME.
                    getActivity().finish();
                } else {
                    ToastUtils.show(getActivity(), strings.translate("language_selection.labels.select_language"));
                }
            }
        });
    }

    /**
     * When no config is stored, no adapter is created, the list stays empty and adapter stays
     * null, which the apply listener checks; the button label is set either way.
     */
    protected void setupList() {
        AppConfig appConfig = store.load();
        if (appConfig != null) {
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            adapter = new LanguageAdapter(getActivity(), level, appConfig.getLangs(), LoginHelper.getLanguage(getActivity(),level));
            recyclerView.setLayoutManager(manager);
            recyclerView.setHasFixedSize(true);
            // The RecyclerView gets the adapter through BaseFragment.wrapAdapter, while the field
            // keeps the unwrapped adapter so getSelectedCode can still be called.
            recyclerView.setAdapter(wrapAdapter(adapter));
        }
        applyButton.setText(strings.translate("language_selection.labels.apply"));
    }

    @Override
    public void applyTheme() {
        //apply global styles
        theme.styleBackground(container);
        theme.styleButtons(Arrays.asList(new Button[]{applyButton}));
        theme.styleHeader(titleView, Arrays.asList(new TextView[]{titleView}), new ArrayList<Button>());

    }

    @Override
    protected void loadContent() {
        // The list is built before onContentLoaded is signalled.
        setupList();
        onContentLoaded();
    }

    public void onSaveRequested() {}

    /**
     * The selection is saved through the apply button; saveProfile and onSaveRequested do nothing here.
     */
    @Override
    public void saveProfile(ResultCallback<Object> callback) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.get_languages;
    }

    @Override
    public int getMenuResId() {
        return -1;
    }
}
