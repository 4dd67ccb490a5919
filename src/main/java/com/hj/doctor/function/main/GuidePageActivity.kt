/*
 * Shows a five-page, non-looping carousel of guide images and opens MainActivity when the user
 * leaves it. onCreate fills the drawable list in initView before initGuidePage hands it to the
 * banner, because the list is lateinit and setPages needs it. A page listener swaps the dot
 * indicator for the enter button on the last page. LocalImageHolderView draws each page from a
 * drawable resource id.
 */
package com.hj.doctor.function.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bigkoo.convenientbanner.listener.OnPageChangeListener
import com.hj.doctor.R
import kotlinx.android.synthetic.main.activity_guide_page.*

class GuidePageActivity : AppCompatActivity() {
    // Drawable resource ids, one per guide page in display order; with five entries, the page
    // indexes run from 0 to 4.
    private lateinit var arrayList: ArrayList<Int>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide_page)
        initView()
        initGuidePage()
    }

    private fun initView() {
        arrayList = ArrayList<Int>()
        arrayList.add(R.drawable.guide_page_21)
        arrayList.add(R.drawable.guide_page_22)
        arrayList.add(R.drawable.guide_page_23)
        arrayList.add(R.drawable.guide_page_24)
        arrayList.add(R.drawable.guide_page_25)

        cb_test.setPageIndicator(intArrayOf(R.drawable.shape_banner_indicator1, R.drawable.shape_banner_indicator2))
        cb_test.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
    }

    // Looping is off so the banner stops at the fifth page, which makes that page an end point
    // where the enter button can appear.
    private fun initGuidePage() {
        cb_test.setPages(
                object : CBViewHolderCreator {
                    override fun createHolder(itemView: View): Holder<*> {
                        return LocalImageHolderView(itemView)
                    }

                    override fun getLayoutId(): Int {
                        return R.layout.item_guide_page
                    }
                }, arrayList)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPointViewVisible(true)
                .setCanLoop(false)
                .setOnPageChangeListener(object : OnPageChangeListener {
                    override fun onPageSelected(index: Int) {
                        // The last page shows the enter button instead of the indicator
                        if (index == 4) {
                            // Index 4 is the last entry of arrayList, so adding or removing a
                            // guide page also means changing this number.
                            btn_test.visibility = View.VISIBLE
                            cb_test.setPointViewVisible(false)
                        } else {
                            btn_test.visibility = View.GONE
                            cb_test.setPointViewVisible(true)
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    }

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    }
                });
    }

    @Suppress("UNUSED_PARAMETER")
    fun enterAppMain(v: View) {
        startActivity(Intent(applicationContext, MainActivity::class.java))
        // Finishing after starting MainActivity removes the guide from the back stack, so Back
        // does not return to it.
        finish()
    }

    // Binds one drawable id to the ImageView of item_guide_page; initView must run before updateUI
    // because both use !! on the cached view, and updateUI also needs non-null data.
    inner class LocalImageHolderView(itemView: View) : Holder<Int>(itemView) {

        private var mImageView: ImageView? = null

        override fun initView(itemView: View) {
            mImageView = itemView.findViewById(R.id.iv_guide_page)
            mImageView!!.scaleType = ImageView.ScaleType.FIT_XY
        }

        public override fun updateUI(data: Int?) {
            mImageView!!.setImageResource(data!!)
        }


    }
}
