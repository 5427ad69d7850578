package io.aida.plato.repository;

import android.support.v4.app.Fragment;

/**
 * A result for a fragment: given to onResult only while the fragment is still added to its
 * activity.
 */
public abstract class FragmentCallback<T> {

    private final Fragment fragment;

    public FragmentCallback(Fragment fragment) {
        this.fragment = fragment;
    }

    public void deliver(boolean success, T result) {
        if (fragment.isAdded()) {
            onResult(success, result);
        }
    }

    protected abstract void onResult(boolean success, T result);
}
