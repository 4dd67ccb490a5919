// Stand-in for CBViewHolderCreator of ConvenientBanner (com.bigkoo:convenientbanner, not served by
// the registry), written from the app's use in GuidePageActivity.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/** Makes the pages of a ConvenientBanner: the layout of a page and the holder that fills it. */
public interface CBViewHolderCreator {
    Holder<?> createHolder(View itemView);

    int getLayoutId();
}
