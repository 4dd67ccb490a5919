/*
 * Supplies BaseRcAdapter with the row count from the list, the item_common_problem layout and a
 * per-row binding that writes each question title and forwards row clicks, with their position, to
 * an optional callback.
 */
package com.hj.doctor.function.adapter

import android.content.Context
import android.view.View
import com.hj.doctor.R
import com.hj.doctor.base.BaseRcAdapter
import com.hj.doctor.base.BaseRcHolder
import com.hj.doctor.bean.QuestionBean
import com.hj.doctor.databinding.ItemCommonProblemBinding
import com.hj.doctor.listener.OnItemClickCallBack

class CommonProblemAdapter(context: Context, list: List<QuestionBean>) : BaseRcAdapter() {

    val context: Context = context
    val list: List<QuestionBean> = list
    /**
     * Optional; clicks before setOnItemClickCallBack are ignored because the listener checks
     * isInitialized when it fires.
     */
    private lateinit var onItemClickCallBack: OnItemClickCallBack
    fun setOnItemClickCallBack(onItemClickCallBack: OnItemClickCallBack) {
        this.onItemClickCallBack = onItemClickCallBack
    }

    override fun ItemCount(): Int {
        return list.size
    }

    override fun ItemAction(holder: BaseRcHolder?, position: Int) {
        // Holder must be non-null and carry an ItemCommonProblemBinding, otherwise this throws.
        val itemBinding = holder!!.binding as ItemCommonProblemBinding
        itemBinding.tvProblem.text = list.get(position).title
        itemBinding.llItem.setOnClickListener { view: View ->
            if (this::onItemClickCallBack.isInitialized)
                onItemClickCallBack.onItemClick(view, position)
        }

    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_common_problem
    }
}
