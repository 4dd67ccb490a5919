/*
 * Shows a small popup menu with share, friend comment and history record entries. Construction
 * first builds one shared click listener, then inflates the layout and wires all three entries to
 * it. A click dismisses the popup and then, if a callback was registered through setOnCallBack,
 * passes the clicked view on so the caller can tell entries apart by id.
 */
package com.hj.doctor.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.hj.doctor.R
import com.hj.doctor.utils.DensityUtil

/**
 * 选择更多弹窗
 */

class ChoosePostPop(val context: Context) : PopupWindow() {
    private lateinit var onCallBack: OnCallBack
    private lateinit var mContentView: View
    private lateinit var onClickListener: View.OnClickListener

    /**
     * The listener must exist before initView attaches it; swapping these calls would read an
     * uninitialized lateinit property and throw.
     */
    init {
        initClickListener()
        initView()
    }

    private fun initView() {
        val mLayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mContentView = mLayoutInflater.inflate(R.layout.popup_choose, null)
        val tvShare: TextView = mContentView.findViewById<View>(R.id.tv_popup_share) as TextView
        val tvFriendComment = mContentView.findViewById<View>(R.id.tv_friend_comment) as TextView
        val tvHistoryRecord = mContentView.findViewById<View>(R.id.tv_history_record) as TextView
        contentView = mContentView
        width = DensityUtil.dip2px(context, 80f)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable plus outside-touchable lets a touch outside the popup dismiss it.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable())
        isOutsideTouchable = true
        tvShare.setOnClickListener(onClickListener)
        tvFriendComment.setOnClickListener(onClickListener)
        tvHistoryRecord.setOnClickListener(onClickListener)
    }

    fun setOnCallBack(onCallBack: OnCallBack) {
        this.onCallBack = onCallBack
    }

    private fun initClickListener() {
        onClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                // Without a registered callback a click only dismisses the popup.
                if (this@ChoosePostPop::onCallBack.isInitialized) {
                    onCallBack.onItemClick(v!!)
                }
            }
        }
    }


    interface OnCallBack {
        fun onItemClick(view: View)
    }
}
