/*
 * Builds a reusable two-button confirm dialog whose title and button labels come from getDialog.
 * initView sizes the dialog to full width and passes 20dp, converted by AutoSizeUtils.dp2px, for
 * both padding values. It then binds the layout, wires both buttons to one listener and copies the
 * stored strings into the views. Either button passes its own View to OnCallBack, so the caller
 * must tell negative from positive by view id, and the dialog is then dismissed.
 */
package com.hj.doctor.function.dialog

import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.hj.doctor.R
import com.hj.doctor.base.BaseDialog
import com.hj.doctor.databinding.DialogConfirmLogoutBinding
import me.jessyan.autosize.utils.AutoSizeUtils

class CommonDialog : BaseDialog() {

    private lateinit var binding: DialogConfirmLogoutBinding
    private lateinit var onCallBack: OnCallBack
    /**
     * title and the two labels are lateinit and set only by getDialog, so an instance created any
     * other way throws when initView reads them.
     */
    private lateinit var title: String
    private lateinit var tvNegative: String
    private lateinit var tvPositive: String

    /**
     * 弹框监听回调
     */
    fun setOnCallBack(onCallBack: OnCallBack): CommonDialog {
        this.onCallBack = onCallBack
        return this
    }

    companion object {
        fun getDialog(title: String, tvNegative: String, tvPositive: String): CommonDialog {
            val dialog = CommonDialog()
            dialog.title = title
            dialog.tvNegative = tvNegative
            dialog.tvPositive = tvPositive
            return dialog
        }
    }

    override fun initView(rootView: View?, dialogFrag: BaseDialog) {
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(
            AutoSizeUtils.dp2px(context, 20f),
            AutoSizeUtils.dp2px(context, 20f)
        )
        binding = DataBindingUtil.bind(rootView!!)!!
        setOnclickListener(onClickListener, binding.btnNegative, binding.btnPositive)
        binding.tvTitle.text = title
        binding.btnNegative.text = tvNegative
        binding.btnPositive.text = tvPositive
    }

    override fun setUpLayoutId(): Int {
        return R.layout.dialog_confirm_logout
    }

    private val onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            if (::onCallBack.isInitialized) onCallBack.onCallBack(view)
            dismiss()
        }
    }

    interface OnCallBack {
        fun onCallBack(view: View)
    }
}
