/*
 * Shows an upgrade prompt with version and change text. The factory stores both strings, and
 * initView copies them into the bound views; only the positive button reaches the caller's
 * callback, while either button closes the dialog.
 */
package com.hj.doctor.function.dialog

import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.hj.doctor.R
import com.hj.doctor.base.BaseDialog
import com.hj.doctor.databinding.DialogUpdateBinding
import me.jessyan.autosize.utils.AutoSizeUtils

class UpgradeDialog : BaseDialog() {

    private lateinit var mVersion: String
    private lateinit var mUpgradeContent: String
    private lateinit var binding: DialogUpdateBinding

    companion object {
        /**
         * Building the dialog with the plain constructor skips these assignments, so initView
         * would throw when it reads the uninitialized version field.
         */
        fun getDialog(version: String, upgradeContent: String): UpgradeDialog {
            val dialog = UpgradeDialog()
            dialog.mVersion = version
            dialog.mUpgradeContent = upgradeContent
            return dialog
        }
    }


    override fun initView(rootView: View?, dialogFrag: BaseDialog) {
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Converts 30 dp into pixels for both padding arguments using the current context.
        setPadding(AutoSizeUtils.dp2px(context, 30f), AutoSizeUtils.dp2px(context, 30f))
        this.setOutCancel(false)
        binding = DataBindingUtil.bind(rootView!!)!!
        setOnclickListener(onClickListener, binding.btnNegative, binding.btnPositive)
        binding.tvVersion.text = mVersion
        binding.tvUpdateContent.text = mUpgradeContent
    }

    private val onClickListener = View.OnClickListener { v ->
        if (v.id == R.id.btnPositive) {
            if (this::onCallBack.isInitialized) onCallBack.onCallBack(v)
        }
        dismiss()
    }
    private lateinit var onCallBack: OnCallBack
    fun setOnCallBack(onCallBack: OnCallBack): UpgradeDialog {
        this.onCallBack = onCallBack
        return this
    }

    interface OnCallBack {
        fun onCallBack(view: View)
    }

    override fun setUpLayoutId(): Int {
        return R.layout.dialog_update
    }

}
