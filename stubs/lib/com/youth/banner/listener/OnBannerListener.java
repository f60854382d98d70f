/*
 * Stand-in for the youth Banner library's OnBannerListener: told the index of a tapped page.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
