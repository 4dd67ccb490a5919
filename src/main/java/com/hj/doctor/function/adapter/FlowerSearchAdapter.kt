/*
 * Lists search-history strings; each row's text and delete button report clicks to one
 * ItemClickCallBack with the row position, so the callback must tell them apart by the clicked
 * view.
 */
package com.hj.doctor.function.adapter

import android.content.Context
import android.view.View
import com.hj.doctor.R
import com.hj.doctor.base.BaseRcAdapter
import com.hj.doctor.base.BaseRcHolder
import com.hj.doctor.databinding.ItemSearchHistoryBinding
import com.hj.doctor.listener.ItemClickCallBack

class FlowerSearchAdapter(context: Context, list: List<String>) : BaseRcAdapter() {

    val context: Context = context
    val list: List<String> = list
    /**
     * Public lateinit; reading it before a setter runs throws, which is why both listeners check
     * isInitialized first.
     */
    lateinit var itemClickCallBack: ItemClickCallBack
    fun setOnItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        this.itemClickCallBack = itemClickCallBack
    }

    override fun ItemCount(): Int {
        return list.size
    }

    override fun ItemAction(holder: BaseRcHolder?, position: Int) {
        val itemBinding = holder!!.binding as ItemSearchHistoryBinding
        itemBinding.tvHistory.text = list.get(position)
        // Same position as the text listener below; only the view argument separates delete from
        // select.
        itemBinding.btnDelete.setOnClickListener { view: View ->
            if (this::itemClickCallBack.isInitialized)
                itemClickCallBack.onClick(view, position)
        }
        itemBinding.tvHistory.setOnClickListener { view: View ->
            if (this::itemClickCallBack.isInitialized)
                itemClickCallBack.onClick(view, position)
        }
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_search_history
    }
}
