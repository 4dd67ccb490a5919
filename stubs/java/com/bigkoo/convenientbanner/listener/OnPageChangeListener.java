// Stand-in for OnPageChangeListener of ConvenientBanner (com.bigkoo:convenientbanner, not served by
// the registry), written from the app's use in GuidePageActivity.
package com.bigkoo.convenientbanner.listener;

import androidx.recyclerview.widget.RecyclerView;

/** Scrolling of a ConvenientBanner's pages, and the index in its list of each page that settles. */
public interface OnPageChangeListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onPageSelected(int index);
}
