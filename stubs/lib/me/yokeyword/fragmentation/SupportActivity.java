/*
 * Stand-in for Fragmentation's SupportActivity: an AppCompatActivity that routes back presses to
 * onBackPressedSupport() (default: the normal back, which pops the fragment back stack or closes
 * the activity) and can load several root fragments into one container and show/hide them.
 *
 * Subclasses may override onBackPressedSupport() and call super.onBackPressed() inside it: while
 * that dispatch is running, onBackPressed() does the normal AppCompatActivity back instead of
 * dispatching again, so there is no recursion.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    private boolean mDispatchingBack;

    @Override
    public void onBackPressed() {
        if (mDispatchingBack) {
            super.onBackPressed();
            return;
        }
        mDispatchingBack = true;
        try {
            onBackPressedSupport();
        } finally {
            mDispatchingBack = false;
        }
    }

    /** Called on back press; the default does the normal back handling. */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    /**
     * Adds all fragments to the container in one transaction, showing only the one at
     * showPosition. Fragments already in that container (e.g. restored ones) are removed first.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment old : fm.getFragments()) {
            if (old != null && old.getId() == containerId) ft.remove(old);
        }
        for (int i = 0; i < toFragments.length; i++) {
            Fragment fragment = (Fragment) toFragments[i];
            ft.add(containerId, fragment);
            if (i != showPosition) ft.hide(fragment);
        }
        ft.commitAllowingStateLoss();
    }

    /** Shows one fragment and hides the other (nothing is hidden when both are the same). */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.show((Fragment) showFragment);
        if (hideFragment != null && hideFragment != showFragment) ft.hide((Fragment) hideFragment);
        ft.commitAllowingStateLoss();
    }
}
