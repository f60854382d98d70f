/*
 * Stand-in for Fragmentation's ISupportFragment: marker type for fragments that SupportActivity
 * can load and show/hide (every implementation is a SupportFragment).
 */
package me.yokeyword.fragmentation;

public interface ISupportFragment {
}
