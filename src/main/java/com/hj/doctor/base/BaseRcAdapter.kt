/*
 * RecyclerView adapter base: the count comes from ItemCount, the binding work from ItemAction, and
 * each row is a BaseRcHolder around a data binding of the single layout getItemLayoutId().
 */
package com.hj.doctor.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * Each row inflates getItemLayoutId() through data binding; subclasses fill it in ItemAction.
 */
abstract class BaseRcAdapter : RecyclerView.Adapter<BaseRcHolder>() {

    abstract fun ItemCount(): Int

    abstract fun ItemAction(holder: BaseRcHolder?, position: Int)

    abstract fun getItemLayoutId(): Int

    override fun getItemCount(): Int = ItemCount()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRcHolder {
        // viewType is ignored, so all rows share one layout; attachToParent is false because
        // RecyclerView adds the row itself.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context), getItemLayoutId(), parent, false
        )
        return BaseRcHolder(binding)
    }

    override fun onBindViewHolder(holder: BaseRcHolder, position: Int) {
        ItemAction(holder, position)
    }
}
