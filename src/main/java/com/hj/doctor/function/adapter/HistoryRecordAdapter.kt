/*
 * Fills each row of a history record list from a PlantDetailReportBean. The reading texts come
 * from the bean's data, and each of four readings gets a low or high tag chosen from its result
 * code. The backing list supplies both the row count and the model for each bind. A click on a
 * row's operation area goes to the callback passed to setItemClickCallBack, with the row's index
 * into the list; until that setter runs, clicks do nothing. Any exception during a bind is caught
 * and logged, and the row keeps whatever was set before the failing step.
 */
package com.hj.doctor.function.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.hj.doctor.R
import com.hj.doctor.base.BaseRcAdapter
import com.hj.doctor.base.BaseRcHolder
import com.hj.doctor.bean.PlantDetailReportBean
import com.hj.doctor.databinding.ItemHistoryRecordBinding
import com.hj.doctor.listener.OnItemClickCallBack
import com.zj.shadow.base.DiffusionShadowDrawable

class HistoryRecordAdapter(val context: Context, val list: MutableList<PlantDetailReportBean>) :
    BaseRcAdapter() {
    private val TAG = "HistoryRecordAdapter"
    /**
     * This is lateinit, so each read below is guarded with isInitialized to avoid an exception
     * before the setter is called.
     */
    lateinit var onItemClickCallBack: OnItemClickCallBack

    fun setItemClickCallBack(itemClickCallBack: OnItemClickCallBack) {
        onItemClickCallBack = itemClickCallBack
    }

    /**
     * Equals list.size, so an empty list gives zero rows.
     */
    override fun ItemCount(): Int {
        return list.size
    }

    /**
     * Binds one row. For each reading, result code "1" hides the tag with INVISIBLE, "2" shows the
     * low label and "3" shows the high label, in white on the same background.
     */
    @SuppressLint("SetTextI18n")
    override fun ItemAction(holder: BaseRcHolder?, position: Int) {
        // Index 0 is the low label and index 1 the high label, matching result codes 2 and 3 in
        // the comment below.
        val strArr = arrayOf("偏低", "偏高")
        try {
            // Wraps position into the list's range: with 5 items, position 7 gives 2, and any
            // position below 5 maps to itself. An empty list throws ArithmeticException here,
            // which the catch below handles.
            val realPosition = position % list.size
            val model = list[realPosition]
            // A null holder, or a binding of another type, throws here and is caught.
            val binding = holder!!.binding as ItemHistoryRecordBinding

            //点击查看详情事件
            binding.lineOperation.background = DiffusionShadowDrawable(
                Color.WHITE, context.resources.getColor(R.color.line_C2), 8, 20
            )
            binding.lineOperation.setOnClickListener {
                if (this::onItemClickCallBack.isInitialized) {
                    onItemClickCallBack.onItemClick(it, position)
                }
            }
            binding.tvHrTime.text = model.data.testDate;
            // Adds the unit by concatenation, while the other readings use templates with their
            // own units.
            binding.tvHrT.text = model.data.temperature+ "℃"
            binding.tvHrM.text = "${model.data.moisture}%"
            binding.tvHrF.text = "${model.data.ec}us/cm"
            binding.tvHrL.text = "${model.data.light}lx"
            //温度 正常 2低3高
            when (model.temperature.result) {
                "1" -> {
                    binding.tvWarningTipT.visibility = View.INVISIBLE
                }
                "2" -> {
                    binding.tvWarningTipT.text = strArr[0]
                    binding.tvWarningTipT.setTextColor(ColorUtils.getColor(R.color.white))
                    binding.tvWarningTipT.setBackgroundResource(R.drawable.btnview_shape_home10)
                    binding.tvWarningTipT.visibility = View.VISIBLE
                }
                "3" -> {
                    binding.tvWarningTipT.text = strArr[1]
                    binding.tvWarningTipT.setTextColor(ColorUtils.getColor(R.color.white))
                    binding.tvWarningTipT.setBackgroundResource(R.drawable.btnview_shape_home10)
                    binding.tvWarningTipT.visibility = View.VISIBLE
                }
                else -> {}
            }
            //湿度
            when (model.moisture.result) {
                "1" -> {
                    // Unlike temperature there is no else branch, but the effect is the same: any
                    // other code leaves this tag as it was.
                    binding.tvWarningTipM.visibility = View.INVISIBLE
                }
                "2" -> {
                    binding.tvWarningTipM.text = strArr[0]
                    binding.tvWarningTipM.setTextColor(ColorUtils.getColor(R.color.white))
                    binding.tvWarningTipM.setBackgroundResource(R.drawable.btnview_shape_home10)
                    binding.tvWarningTipM.visibility = View.VISIBLE
                }
                "3" -> {
                    binding.tvWarningTipM.text = strArr[1]
                    binding.tvWarningTipM.setTextColor(ColorUtils.getColor(R.color.white))
                    binding.tvWarningTipM.setBackgroundResource(R.drawable.btnview_shape_home10)
                    binding.tvWarningTipM.visibility = View.VISIBLE
                }
            }
            //光照
            when (model.light.result) {
                "1" -> {
                    binding.tvWarningTipL.visibility = View.INVISIBLE
                }
                "2" -> {
                    binding.tvWarningTipL.text = strArr[0]
                    binding.tvWarningTipL.setTextColor(ColorUtils.getColor(R.color.white))
                    binding.tvWarningTipL.setBackgroundResource(R.drawable.btnview_shape_home10)
                    binding.tvWarningTipL.visibility = View.VISIBLE
                }
                "3" -> {
                    binding.tvWarningTipL.text = strArr[1]
                    binding.tvWarningTipL.setTextColor(ColorUtils.getColor(R.color.white))
                    binding.tvWarningTipL.setBackgroundResource(R.drawable.btnview_shape_home10)
                    binding.tvWarningTipL.visibility = View.VISIBLE
                }
            }
            //电导率
            when (model.ec.result) {
                "1" -> {
                    // The F views hold conductivity: tvHrF shows ec in us/cm, and this tag follows
                    // ec.result.
                    binding.tvWarningTipF.visibility = View.INVISIBLE
                }
                "2" -> {
                    binding.tvWarningTipF.text = strArr[0]
                    binding.tvWarningTipF.setTextColor(ColorUtils.getColor(R.color.white))
                    binding.tvWarningTipF.setBackgroundResource(R.drawable.btnview_shape_home10)
                    binding.tvWarningTipF.visibility = View.VISIBLE
                }
                "3" -> {
                    binding.tvWarningTipF.text = strArr[1]
                    binding.tvWarningTipF.setTextColor(ColorUtils.getColor(R.color.white))
                    binding.tvWarningTipF.setBackgroundResource(R.drawable.btnview_shape_home10)
                    binding.tvWarningTipF.visibility = View.VISIBLE
                }

            }
            // Replaces the listener set above, so a click reports realPosition rather than the raw
            // position.
            binding.lineOperation.setOnClickListener {
                if (this::onItemClickCallBack.isInitialized) {
                    onItemClickCallBack.onItemClick(it, realPosition)
                }
            }
        } catch (e: Exception) {
            // The trace goes out through printStackTrace, and binding stops at the step that
            // failed.
            Log.i(TAG, "ItemAction: ${e.printStackTrace()}")
        }
    }

    override fun getItemLayoutId(): Int {
        // Each row uses item_history_record, whose generated binding is the
        // ItemHistoryRecordBinding cast above.
        return R.layout.item_history_record
    }
}
