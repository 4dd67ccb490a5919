/*
 * Shows a full-width bottom share sheet with two buttons. Either tap closes the sheet and then
 * forwards the tapped view to an optional callback, which the caller attaches through the chaining
 * setter.
 */
package com.hj.doctor.function.dialog

import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.hj.doctor.R
import com.hj.doctor.base.BaseDialog
import com.hj.doctor.databinding.DialogShareBottomBinding

class ShareBottomDialog: BaseDialog() {

    companion object {
        /**
         * Each call builds a new dialog, so keep the reference if you configure
         * it and show it in separate steps.
         */
        fun getDialog() = ShareBottomDialog()
    }

    private lateinit var binding: DialogShareBottomBinding
    override fun initView(rootView: View?, dialogFrag: BaseDialog) {
        // Both non-null assertions throw if the root view is missing or carries no data binding.
        binding = DataBindingUtil.bind(rootView!!)!!
        setOnclickListener(onClickListener, binding.btnWechat, binding.btnFriendCircle)
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        showBottom(true)
    }

    val onClickListener = View.OnClickListener {
        dismiss()
        // The check lets the sheet work with no callback set. Because dismiss runs first, the
        // callback fires after the close request.
        if (this::onCallBack.isInitialized) onCallBack.onCallBack(it)
    }

    private lateinit var onCallBack: OnCallBack
    fun setOnCallBack(onCallBack: OnCallBack): ShareBottomDialog{
        this.onCallBack = onCallBack
        return this
    }

    interface OnCallBack{ fun onCallBack(view: View?) }


    override fun setUpLayoutId(): Int {
        return R.layout.dialog_share_bottom
    }

}
