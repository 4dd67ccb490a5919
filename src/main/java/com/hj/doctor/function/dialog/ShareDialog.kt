/*
 * Presents a full-width bottom sheet with two share options and a cancel entry, all routed to one
 * listener. That listener reports the tapped view to an optional callback and then closes the
 * sheet.
 */
package com.hj.doctor.function.dialog

import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.hj.doctor.R
import com.hj.doctor.base.BaseDialog
import com.hj.doctor.databinding.DialogBottomForwardFourWaysBinding

class ShareDialog : BaseDialog() {

    companion object {
        /**
         * Every call returns a fresh instance.
         */
        fun getDialog() = ShareDialog()
    }

    private lateinit var binding: DialogBottomForwardFourWaysBinding
    override fun setUpLayoutId(): Int = R.layout.dialog_bottom_forward_four_ways
    private lateinit var onCallBack: OnCallBack
    private val onClickListener = View.OnClickListener {
        // Unlike the other share sheet, the callback runs before dismiss, and the cancel entry
        // also reaches it, so receivers must compare the view's id to tell the three apart.
        if (this::onCallBack.isInitialized) onCallBack.onCallBack(it)
        dismiss()
    }

    fun setOnCallBack(onCallBack: OnCallBack): ShareDialog {
        this.onCallBack = onCallBack
        return this
    }

    interface OnCallBack {
        fun onCallBack(view: View?)
    }

    override fun initView(rootView: View?, dialogFrag: BaseDialog) {
        binding = DataBindingUtil.bind(rootView!!)!!
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        showBottom(true)
        setOnclickListener(
            onClickListener,
            binding.tvShareCancel,
            binding.lineWechatForward,
            binding.lineWechatFriends
        )
    }
}
