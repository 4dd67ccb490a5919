/*
 * Binds FeedbackHistoryBean items into rows showing content and creation time, and forwards row
 * clicks with the row position to an optional callback; BaseRcAdapter takes the count from the
 * list and the layout id from getItemLayoutId.
 */
package com.hj.doctor.function.adapter

import android.content.Context
import android.view.View
import com.hj.doctor.R
import com.hj.doctor.base.BaseRcAdapter
import com.hj.doctor.base.BaseRcHolder
import com.hj.doctor.bean.FeedbackHistoryBean
import com.hj.doctor.databinding.ItemFeedbackHistoryBinding
import com.hj.doctor.listener.OnItemClickCallBack

class FeedbackHistoryAdapter(context: Context, list: List<FeedbackHistoryBean>) : BaseRcAdapter() {

    val context: Context = context
    val list: List<FeedbackHistoryBean> = list
    /**
     * Left unset until setItemClickCallBack runs; earlier clicks do nothing because the listener
     * checks isInitialized at click time.
     */
    private lateinit var onItemClickCallBack: OnItemClickCallBack
    fun setItemClickCallBack(onItemClickCallBack: OnItemClickCallBack) {
        this.onItemClickCallBack = onItemClickCallBack
    }

    override fun ItemCount(): Int {
        return list.size
    }

    override fun ItemAction(holder: BaseRcHolder?, position: Int) {
        val itemBinding = holder!!.binding as ItemFeedbackHistoryBinding
        val item = list.get(position)
        itemBinding.tvContent.text = item.content
        itemBinding.tvTime.text = item.createtime
        // The lambda captures position when the row is bound, so the reported index is the one
        // from the latest bind.
        itemBinding.llItem.setOnClickListener { view: View ->
            if (this::onItemClickCallBack.isInitialized)
                onItemClickCallBack.onItemClick(view, position)
        }

    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_feedback_history
    }
}
