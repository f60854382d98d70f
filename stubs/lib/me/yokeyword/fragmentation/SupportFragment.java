/*
 * Stand-in for Fragmentation's SupportFragment: a plain support-library Fragment that can be
 * passed to SupportActivity.loadMultipleRootFragment / showHideFragment. Adds nothing else.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment implements ISupportFragment {
}
