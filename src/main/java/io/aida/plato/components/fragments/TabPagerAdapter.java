package io.aida.plato.components.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.model.FeatureList;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with their titles (a page without its own title takes its feature's title).
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    private final FeatureList features;
    private final List<BaseFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
        this(fragmentManager, null);
    }

    public TabPagerAdapter(FragmentManager fragmentManager, FeatureList features) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.features = features;
    }

    public void addFragment(BaseFragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public BaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    public List<BaseFragment> getFragments() {
        return fragments;
    }

    /**
     * Takes the pages out of the fragment manager too, so that a new adapter on the same pager
     * shows its own fragments instead of these.
     */
    public void clearFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        transaction.commitNowAllowingStateLoss();
        fragments.clear();
        titles.clear();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * A page that clearFragments took out is not detached again as the pager lets go of this adapter:
     * detaching a removed fragment would create it anew.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (((Fragment) object).isAdded()) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = titles.get(position);
        if ((title == null || title.isEmpty()) && features != null && position < features.size()) {
            return features.get(position).getTitle();
        }
        return title;
    }
}
