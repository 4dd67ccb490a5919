// Stand-in for ConvenientBanner (com.bigkoo:convenientbanner, not served by the registry), written
// from the app's calls in GuidePageActivity.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;

import java.util.Collections;
import java.util.List;

/**
 * Horizontal pager, one full-size page per list item, swiped one page at a time, with a row of
 * page dots over its bottom edge. Its first child is the RecyclerView holding the pages, the
 * second the row of dots. While looping (the default) the pages repeat in both directions.
 */
public class ConvenientBanner extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    /** Rounds of the list while looping, more than anyone swipes through. */
    private static final int LOOP_ROUNDS = 1000;

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final LinearLayout indicatorView;
    private CBViewHolderCreator holderCreator;
    private List<?> datas = Collections.emptyList();
    private int[] indicatorIds;
    private boolean canLoop = true;
    /** Adapter position of the page last reported, or NO_POSITION before the first layout. */
    private int currentPosition = RecyclerView.NO_POSITION;
    private OnPageChangeListener onPageChangeListener;

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new PageAdapter());
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onScrolled(rv, dx, dy);
                }
                // A page counts as selected once it fills the banner; layouts report here too.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (position != RecyclerView.NO_POSITION && position != currentPosition) {
                    currentPosition = position;
                    updateIndicator();
                    if (onPageChangeListener != null) {
                        onPageChangeListener.onPageSelected(position % datas.size());
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onScrollStateChanged(rv, newState);
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorView = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(indicatorView, params);
    }

    public <T> ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        buildIndicator();
        showFirstPage();
        return this;
    }

    /** Drawables of the dots: [0] for the other pages, [1] for the current one. */
    public ConvenientBanner setPageIndicator(int[] pageIndicatorIds) {
        indicatorIds = pageIndicatorIds;
        buildIndicator();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicatorView.getLayoutParams();
        params.removeRule(ALIGN_PARENT_RIGHT);
        params.removeRule(CENTER_HORIZONTAL);
        params.addRule(align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        indicatorView.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        indicatorView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        showFirstPage();
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    /** Shows the first item again; while looping from the middle, so both sides have pages. */
    private void showFirstPage() {
        recyclerView.getAdapter().notifyDataSetChanged();
        currentPosition = RecyclerView.NO_POSITION;
        recyclerView.scrollToPosition(canLoop ? datas.size() * (LOOP_ROUNDS / 2) : 0);
        updateIndicator();
    }

    private void buildIndicator() {
        indicatorView.removeAllViews();
        if (indicatorIds == null) {
            return;
        }
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < datas.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 2 * margin);
            indicatorView.addView(new ImageView(getContext()), params);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        for (int i = 0; i < indicatorView.getChildCount(); i++) {
            boolean selected = currentPosition != RecyclerView.NO_POSITION && i == currentPosition % datas.size();
            ((ImageView) indicatorView.getChildAt(i)).setImageResource(indicatorIds[selected ? 1 : 0]);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private class PageAdapter extends RecyclerView.Adapter<Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(holderCreator.getLayoutId(), parent, false);
            // Every page fills the banner.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            Holder holder = holderCreator.createHolder(itemView);
            holder.initView(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.updateUI(datas.get(position % datas.size()));
        }

        @Override
        public int getItemCount() {
            return canLoop ? datas.size() * LOOP_ROUNDS : datas.size();
        }
    }
}
