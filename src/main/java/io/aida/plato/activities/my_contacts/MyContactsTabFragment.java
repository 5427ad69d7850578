/*
 * Hosts the My Contacts screen: a pager of four MyContactsFragment tabs (all, hot, warm, cold) and
 * a floating menu with scan and export actions. onCreate reads feature_id from the arguments and
 * builds the repositories and export config that later methods rely on, so it must run first.
 * loadContent builds the pager and a hidden list, then shows the export button only when the
 * feature's settings allow it. Whenever a tab becomes visible (at pager setup, on page change, or
 * on refresh) its fragment gets onHostResume so it reloads. Scanning and exporting both start only
 * inside AccessChecker's callback.
 */
package io.aida.plato.activities.my_contacts;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.connects.ContactsAdapter;
import io.aida.plato.components.events.ComponentEvent;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.components.floatingactionbutton.FloatingActionsMenu;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.util.AccessChecker;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.LoadCallback;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.util.ViewUtils;
import io.aida.plato.util.views.RecyclerViews;
import io.aida.plato.model.UserList;
import io.aida.plato.model.ContactTagList;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.repository.ContactTagsRepository;
import io.aida.plato.repository.ContactsRepository;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class MyContactsTabFragment extends BaseFragment {


    /**
     * Passed to both repositories, to every tab fragment and to the scan activity.
     */
    private String featureId;

    @BindView(R.id.tabs)
    TabLayout tabLayout;

    @BindView(R.id.pager)
    ViewPager viewPager;

    private TabPagerAdapter pagerAdapter;

    /**
     * Set by onPageSelected and reset to 0 each time the pager is rebuilt.
     */
    private int selectedPage = 0;

    /**
     * Hidden in bindListeners and given an adapter with an empty user list; the contacts
     * themselves are shown in the pager tabs.
     */
    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.menu)
    FloatingActionsMenu floatingBtn;

    @BindView(R.id.scan_btn)
    FloatingActionButton scanButton;

    @BindView(R.id.export_leads)
    FloatingActionButton exportLeadsButton;

    /**
     * Built from the feature's settings in onCreate; updateViews reads it to show or hide the
     * export button.
     */
    private MyContactsConfig exportPermission;

    private ContactsRepository exporter;

    private ContactTagsRepository tagLoader;
    /**
     * Filled by the callback in refresh, so it stays null until the first tag load returns.
     */
    private ContactTagList tagList;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The arguments must carry feature_id; every repository and child screen is scoped by it.
        this.featureId = this.getArguments().getString("feature_id");
        this.exporter = new ContactsRepository(this.getActivity(), this.featureId, level);
        this.tagLoader = new ContactTagsRepository(this.getActivity(), this.featureId, level);
        // Reads the settings of the feature named by featureId from the app config.
        this.exportPermission = new MyContactsConfig(new AppConfigLoader(this.getActivity(), level).load().getFeature(this.featureId).getSettings());
    }


    @Override
    public void refresh() {
        // The host can show this screen before its view exists.
        if (viewPager == null) return;
        // Only the currently visible tab gets onHostResume. The empty-adapter guard makes this a no-op
        // before the pager has been populated.
        int tabPosition = viewPager.getCurrentItem();
        // The cast relies on setupPager having installed a TabPagerAdapter.
        TabPagerAdapter adapter = (TabPagerAdapter) viewPager.getAdapter();
        if(adapter != null && !adapter.getFragments().isEmpty()) {
            adapter.getFragment(tabPosition).onHostResume();
        }

        // Tags are reloaded on every refresh, and the result is stored without checking success.
        this.tagLoader.loadTags(new ResultCallback<ContactTagList>() {
            @Override
            public void onResult(boolean success, ContactTagList tags) {
                tagList = tags;
            }
        });
    }

    @Override
    public void findViews() {
        // Must run before any @BindView field is used; every later hook touches those views.
        ButterKnife.bind(this, this.getView());
        RecyclerViews.configure(list);
        ViewUtils.styleAppBar((ViewGroup)this.getView().findViewById(R.id.appbarlayout));
    }

    @Override
    public void bindListeners() {
        // Only the pager shows contacts; this list stays hidden.
        list.setVisibility(View.GONE);

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan screen opens only once access is confirmed. The menu is collapsed first
                // so it isn't left open on return.
                AccessChecker.checkAccess(getActivity(), level, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        floatingBtn.collapse();
                        Intent intent = new Intent(getActivity(), ScanContactModalActivity.class);
                        // feature_id is read back by ScanContactModalActivity when it builds its
                        // fragment.
                        new IntentBuilder(intent).put("level", level).put("hide_toolbar", true).put("feature_id", featureId).build();
                        getActivity().startActivity(intent);
                    }
                });
            }
        });

        exportLeadsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccessChecker.checkAccess(getActivity(), level, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        // The export result arrives in a callback, possibly after this fragment
                        // has left the screen.
                        exporter.exportContacts(new ResultCallback<Void>() {
                            @Override
                            public void onResult(boolean success, Void result) {
                                // When the fragment is no longer active, the menu and toast are
                                // skipped, because getActivity and the views may be gone.
                                if(isActive()) {
                                    floatingBtn.collapse();
                                    if(success) {
                                        ToastUtils.showSuccess(getActivity(), translator.translate("my_contacts.message.export_success"));
                                    } else {
                                        ToastUtils.showError(getActivity(), translator.translate("my_contacts.message.export_error"));
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * The export button is visible only when the feature config enables export; scanning is always
     * offered.
     */
    protected void updateViews() {
        if(exportPermission.isExportEnabled()) {
            exportLeadsButton.setVisibility(View.VISIBLE);
        } else {
            exportLeadsButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadContent() {
        this.setupViews();
    }

    private void setupViews(){
        this.setupPager(viewPager);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The adapter starts with an empty UserList and goes through the base class's wrapAdapter
        // before being attached.
        ContactsAdapter listAdapter = new ContactsAdapter(getActivity(), new UserList(), level);
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(wrapAdapter(listAdapter));

        // Pager and list must be set up before the views are updated.
        this.updateViews();
    }

    /**
     * Colors the background, the tab strip and both action buttons from the theme. Each button's
     * icon is the drawable tinted with the theme's FAB icon color.
     */
    @Override
    public void applyTheme(){
        theme.styleBackground(this.getView());
        tabLayout.setBackgroundColor(theme.getHeaderColor());
        tabLayout.setSelectedTabIndicatorColor(theme.getAccentColor());

        floatingBtn.setmAddButtonColorNormal(theme.getFabColor());
        floatingBtn.setmAddButtonPlusColor(theme.getFabIconColor());


        scanButton.setColorNormal(theme.getFabColor());
        scanButton.setColorPressed(theme.getFabColor());
        // The tinted bitmap is wrapped in a BitmapDrawable with the app's resources so it is sized
        // for the screen density.
        scanButton.setIconDrawable(new BitmapDrawable(getActivity().getResources(), ImageUtils.getTintedBitmap(getActivity(), R.drawable.qr_selected, theme.getFabIconColor())));
        scanButton.setTitle(translator.translate("my_contacts.labels.scan"));


        exportLeadsButton.setColorNormal(theme.getFabColor());
        exportLeadsButton.setColorPressed(theme.getFabColor());
        exportLeadsButton.setIconDrawable(new BitmapDrawable(getActivity().getResources(), ImageUtils.getTintedBitmap(getActivity(), R.drawable.download, theme.getFabIconColor())));
        exportLeadsButton.setTitle(translator.translate("my_contacts.labels.export"));



    }

    /**
     * Builds a fresh adapter with four tabs, swaps it in for any previous one, wires the tabs, and
     * resumes the first tab. The loop bound i <= 3 gives indices 0 to 3. Each index picks its
     * title and is also passed to the tab fragment as "tag"; for example i = 2 gives the "warm"
     * title and tag 2.
     */
    private void setupPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        for(int i = 0; i <= 3; i++) {
            String tabTitle = "";
            if(i == 0) {
                tabTitle = translator.translate("my_contacts.labels.all");
            }
            if(i == 1) {
                tabTitle = translator.translate("my_contacts.labels.hot");
            }
            if(i == 2) {
                tabTitle = translator.translate("my_contacts.labels.warm");
            }
            if(i == 3) {
                tabTitle = translator.translate("my_contacts.labels.cold");
            }


            MyContactsFragment fragment = createTabFragment(i);

            pagerAdapter.addFragment(fragment, tabTitle);
        }

        // When content is loaded again, the old adapter's fragments, tabs and page views are
        // cleared before the new adapter is attached.
        if (viewPager.getAdapter() != null) {
            ((TabPagerAdapter) viewPager.getAdapter()).clearFragments();
            tabLayout.removeAllTabs();
            viewPager.setAdapter(null);
            viewPager.removeAllViews();
        }

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The tabs are built from the pager's adapter, so the adapter must be set first.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
                // The tab shown is reloaded, so a contact saved meanwhile shows in its new tab.
                pagerAdapter.getFragment(position).onHostResume();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Styling runs after setupWithViewPager so it applies to the tabs just created.
        theme.styleTabs(tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }
        });

        // A new pager always opens on its first page.
        selectedPage = 0;


        // The first tab starts out visible, so it gets onHostResume here. The size check covers an
        // adapter with no fragments.
        if(pagerAdapter.getFragments().size() > 0) {
            pagerAdapter.getFragments().get(0).onHostResume();
        }
    }

    /**
     * Each tab fragment gets level, feature_id and its tab index (0 to 3) as "tag".
     */
    private MyContactsFragment createTabFragment(int tag) {
        MyContactsFragment myContactsFragment = new MyContactsFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("feature_id", featureId);
        args.putInt("tag", tag);
        myContactsFragment.setArguments(args);
        return myContactsFragment;
    }

    /**
     * Reloads as refresh() does and then signals completion; a null event is allowed.
     */
    @Override
    public void refresh(ComponentEvent event) {
        this.refresh();
        if (event != null) event.onComplete();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.my_contacts_tabs;
    }


}
