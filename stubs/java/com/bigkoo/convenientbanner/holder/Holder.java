// Stand-in for Holder of ConvenientBanner (com.bigkoo:convenientbanner, not served by the
// registry), written from the app's use in GuidePageActivity.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One page of a ConvenientBanner. The banner calls initView once when the page's view is made,
 * then updateUI with the list item each time the page shows one.
 */
public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
    }

    public abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
