/*
 * Lists the user's contacts for one feature, optionally narrowed to one category by the "tag"
 * argument, and offers a scan button that opens ScanContactModalActivity. Loading passes through
 * AccessChecker first; only from its callback is ContactsLoader asked for the contacts, which are
 * then filtered and shown through a fresh ContactAdapter. findViews binds the views with
 * ButterKnife, so it must run before bindListeners, applyTheme or any load result touches list or
 * scanButton.
 */
package io.aida.plato.activities.my_contacts;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.components.events.ComponentEvent;
import io.aida.plato.util.AccessChecker;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoadCallback;
import io.aida.plato.util.ViewUtils;
import io.aida.plato.util.collection.ListFilter;
import io.aida.plato.util.collection.ListUtils;
import io.aida.plato.util.views.RecyclerViews;
import io.aida.plato.model.ProfileNote;
import io.aida.plato.model.ProfileNoteList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.ContactsLoader;
import io.aida.plato.repository.FragmentCallback;

import java.util.ArrayList;

public class MyContactsFragment extends BaseFragment {

    /**
     * Filled by ButterKnife in findViews through the generated binding, and null before that.
     */
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.scan_btn)
    FloatingActionButton scanButton;
    private ContactsLoader contactsLoader;
    private LinearLayoutManager layoutManager;
    private ContactAdapter contactAdapter ;
    private String featureId;
    /**
     * The "tag" argument, or -1 when it is absent; only the values 1, 2 and 3 change what is
     * shown.
     */
    private int filterTag;

    @Override
    protected int getLayoutResId() {
        return R.layout.my_contacts;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        featureId = arguments.getString("feature_id");
        filterTag = arguments.getInt("tag", -1);
        contactsLoader = new ContactsLoader(getActivity(), featureId, level);
    }

    @Override
    public void loadContent() {
        AccessChecker.checkAccess(getActivity(), level, new LoadCallback() {
            @Override
            public void onLoaded() {
                loadContacts();
            }
        });
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, getView());
        RecyclerViews.configure(list);
        ViewUtils.styleAppBar((ViewGroup) getView().findViewById(R.id.appbarlayout));
    }

    @Override
    public void bindListeners() {
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ScanContactModalActivity.class);
                new IntentBuilder(intent)
                        .put("level", level)
                        .put("hide_toolbar", true)
                        .put("feature_id", featureId)
                        .build();
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(getView());
        scanButton.setColorNormal(theme.getPrimaryColor());
        // The normal and pressed colors are the same, so the button shows no color change when
        // pressed.
        scanButton.setColorPressed(theme.getPrimaryColor());
        scanButton.setIconDrawable(new BitmapDrawable(getActivity().getResources(),
                ImageUtils.getTintedBitmap(getActivity(), R.drawable.qr_selected, theme.getIconColor())));

    }

    @Override
    public void refresh(ComponentEvent refreshEvent) {
        // A tab page is refreshed before its view exists (the first tab, as the pager is set up).
        if (isActive()) loadContent();
    }

    protected void reload() {
        scanButton.setVisibility(View.GONE);
        // Unlike loadContent, reload passes a second callback, whose only job is to hide the progress
        // indicator.
        AccessChecker.checkAccess(getActivity(), level, new LoadCallback() {
            @Override
            public void onLoaded() {
                loadContacts();
            }
        }, new LoadCallback() {
            @Override
            public void onLoaded() {
                MyContactsFragment.this.onContentLoaded();
            }
        });
    }
    private void loadContacts() {
        contactsLoader.loadContacts(new FragmentCallback<ArrayList<ProfileNote>>(this) {
            @Override
            public void onResult(boolean success, ArrayList<ProfileNote> contacts) {
                // A failed load keeps the list shown so far.
                if (!success) {
                    onContentLoaded();
                    return;
                }
                // A new layout manager per result.
                layoutManager = new LinearLayoutManager(getActivity());
                ProfileNoteList allContacts = new ProfileNoteList(contacts);
                // Example: with tag 2 and contacts in categories 1, 2, 2 and 3, the list shows the
                // two in category 2; with the default -1, or any other tag, all four are shown.
                ProfileNoteList filteredContacts = allContacts;
                // Tags 1 to 3 restrict the list to contacts of that category
                if (filterTag == 1 ||
                    filterTag == 2 ||
                    filterTag == 3) {
                    filteredContacts = new ProfileNoteList(ListUtils.filter(contacts, new ListFilter<ProfileNote>() {
                            @Override
                            public boolean accept(ProfileNote item) {
                                return (item.getCategory() == filterTag);
                            }
                        }));
                }
                // The adapter receives only the filtered list, and filterTag is set only in
                // onCreate, so showing another category needs a new fragment.
                contactAdapter = new ContactAdapter(getActivity(), filteredContacts, level, featureId);
                list.setLayoutManager(layoutManager);
                list.setHasFixedSize(true);
                // The list holds the result of wrapAdapter, not contactAdapter itself.
                list.setAdapter(wrapAdapter(contactAdapter));
                onContentLoaded();
            }
        });
    }
}
