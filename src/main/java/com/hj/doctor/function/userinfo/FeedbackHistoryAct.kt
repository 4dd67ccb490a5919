/*
 * Screen with two tabs of feedback history, pending and replied, each backed by a
 * FeedbackHistoryFrag built for one GetFeedbackListParam type. initViewPager adds titles and
 * fragments in matching order, hands both lists to ViewPagerAdapter and links the TabLayout to the
 * pager. initData stays empty because each fragment loads its own list.
 */
package com.hj.doctor.function.userinfo

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.hj.doctor.R
import com.hj.doctor.base.Base2Activity
import com.hj.doctor.function.adapter.ViewPagerAdapter
import com.hj.doctor.param.GetFeedbackListParam
import kotlinx.android.synthetic.main.act_feedback_history.*

class FeedbackHistoryAct : Base2Activity() {
    // Filled in the same order as fragments, so index 0 is the pending title and page and index 1
    // is the replied title and page.
    private val mTitles = ArrayList<String>()
    private val fragments: ArrayList<Fragment> = ArrayList()
    private lateinit var viewPagerAdapter: ViewPagerAdapter

    override fun getLayoutId(): Int {
        return R.layout.act_feedback_history
    }

    override fun initView() {
        initViewPager()
        tvTitle.text = getString(R.string.feedback_history)
        setOnclickListener(onClickListener, btnBack)
    }

    private val onClickListener = View.OnClickListener { v ->
        when(v.id){
            R.id.btnBack -> onBackPressed()
        }
    }

    override fun initData() {

    }

    private fun initViewPager() {
        mTitles.add(getString(R.string.pending))
        mTitles.add(getString(R.string.replied))
        fragments.add(FeedbackHistoryFrag.getFragment(GetFeedbackListParam.TO_REPLY))
        fragments.add(FeedbackHistoryFrag.getFragment(GetFeedbackListParam.REPLIED))
        viewPagerAdapter = ViewPagerAdapter(supportFragmentManager, fragments, mTitles)
        viewPager.adapter = viewPagerAdapter
        // The TabLayout builds its tabs from the adapter's pages, so it must be linked after the
        // adapter is set.
        tabLayout.setupWithViewPager(viewPager)
        // With two pages and a limit of 2, the page that is not shown is kept alive. Switching
        // tabs then does not destroy a page and lose its loaded list.
        viewPager.offscreenPageLimit = fragments.size
    }

    companion object {
        /**
         * No extras are needed, since the tab types are fixed in initViewPager.
         */
        fun start(context: Context) {
            val intent = Intent(context, FeedbackHistoryAct::class.java)
            context.startActivity(intent)
        }
    }
}
