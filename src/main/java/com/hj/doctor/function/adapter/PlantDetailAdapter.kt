/*
 * Binds PlantDetailBean entries into item_my_hualang rows: the name, the last test date, a
 * Glide-loaded image, and a check or recheck label that depends on list position. Each bind folds
 * the adapter position into the list range and reads the bean at that index. Taps and long presses
 * on the row's views go to two callbacks supplied through the setters, which must be set before
 * users interact.
 */
package com.hj.doctor.function.adapter

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.hj.doctor.R
import com.hj.doctor.base.BaseRcAdapter
import com.hj.doctor.base.BaseRcHolder
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.bean.PlantDetailBean
import com.hj.doctor.databinding.ItemMyHualangBinding
import com.hj.doctor.listener.OnItemClickCallBack
import com.hj.doctor.listener.OnItemLongClickCallBack

class PlantDetailAdapter(val context: Context,val list :List<PlantDetailBean>): BaseRcAdapter() {

    /**
     * Clicks are dropped until this is set, because every click handler below checks isInitialized
     * first.
     */
    lateinit var onItemClickCallBack :OnItemClickCallBack
    fun setItemClickCallBack(itemClickCallBack :OnItemClickCallBack){
        onItemClickCallBack = itemClickCallBack
    }

    /**
     * Each long-press handler returns this callback's onItemLongClick result as its consumed flag.
     */
    lateinit var onItemLongClickCallBack :OnItemLongClickCallBack
    fun setItemLongClickCallBack(itemLongClickCallBack :OnItemLongClickCallBack){
        onItemLongClickCallBack = itemLongClickCallBack
    }


    override fun getItemLayoutId(): Int {
        return R.layout.item_my_hualang
    }

    override fun ItemCount(): Int {
        return list.size
    }

    override fun ItemAction(
        holder: BaseRcHolder?,
        position: Int
    ) {
            // Wraps the position into the list range: for example, position 7 with 3 items gives
            // 1. The list must be non-empty here, or the modulo throws.
            val realPosition = position%list.size
            val dataObj = list[realPosition]
            (holder!!.binding as ItemMyHualangBinding).apply {

                // This target reports the unfolded position, while every other target reports
                // realPosition.
                lineOperation.setOnClickListener {
                    if (::onItemClickCallBack.isInitialized) {
                        onItemClickCallBack.onItemClick(it, position)
                    }
                }

                // Errors while filling text or loading the image are printed and swallowed, so the
                // listeners below are still attached for this row.
                try {
                    tvPlantName.text = dataObj.plantName
                    val checkDate = dataObj.lastTestDate
                    // Shows the date after a fixed prefix when one is present; an empty date shows
                    // the no-report message instead.
                    tvCheckTime.text =
                        if (checkDate.isNotEmpty()) "上次体检时间为$checkDate" else "该植物还没有体检报告"
                    // The image address is the base path plus the bean's image id, with a 100 by
                    // 100 size appended as query parameters.
                    val url =
                        GlobalValues.URL_GET_PATH + dataObj.plantImageId + "&width=100&height=100"
                    Glide.with(context)
                        .load(url)
                        .apply(GlobalValues.optCircle)
                        .into(ivPlantImage)

                    if (list.isNotEmpty()) {
                        // Both branches set the visibility and the label, so a reused holder never
                        // keeps the previous row's state. Only the first list item gets the
                        // visible device image and the recheck label.
                        if (realPosition == 0) {
                            ivDeviceImage.visibility = View.VISIBLE
                            tvCheckOrRecheck.text = context.getString(R.string.plant_recheck)
                        } else {
                            ivDeviceImage.visibility = View.GONE
                            tvCheckOrRecheck.text = context.getString(R.string.plant_check)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                // The row, image, name, date, check button and edit icon all report realPosition
                // to the same click callback; the receiver tells them apart by the view passed in.
                linePlantDetail.setOnClickListener {
                    if (::onItemClickCallBack.isInitialized) {
                        onItemClickCallBack.onItemClick(it, realPosition)
                    }
                }
                ivPlantImage.setOnClickListener {
                    if (::onItemClickCallBack.isInitialized) {
                        onItemClickCallBack.onItemClick(it, realPosition)
                    }
                }
                tvPlantName.setOnClickListener {
                    if (::onItemClickCallBack.isInitialized) {
                        onItemClickCallBack.onItemClick(it, realPosition)
                    }
                }
                tvCheckTime.setOnClickListener {
                    if (::onItemClickCallBack.isInitialized) {
                        onItemClickCallBack.onItemClick(it, realPosition)
                    }
                }
                lineCheckOrRecheck.setOnClickListener {
                    if (::onItemClickCallBack.isInitialized) {
                        onItemClickCallBack.onItemClick(it, realPosition)
                    }
                }

                ivModifyName.setOnClickListener {
                    if (::onItemClickCallBack.isInitialized) {
                        onItemClickCallBack.onItemClick(it, realPosition)
                    }
                }

                linePlantDetail.setOnLongClickListener {
                    onItemLongClickCallBack.onItemLongClick(it, realPosition)
                }
                ivPlantImage.setOnLongClickListener {
                    onItemLongClickCallBack.onItemLongClick(it, realPosition)
                }
                tvPlantName.setOnLongClickListener {
                    onItemLongClickCallBack.onItemLongClick(it, realPosition)
                }
                tvCheckTime.setOnLongClickListener {
                    onItemLongClickCallBack.onItemLongClick(it, realPosition)
                }
            }
    }

}
