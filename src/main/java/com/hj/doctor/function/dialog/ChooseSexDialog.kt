/*
 * Shows a full-width sex picker anchored at the bottom and reports the choice through OnCallBack.
 * A caller gets an instance from getDialog and may chain setOnCallBack; the base class later calls
 * initView with the inflated layout. Tapping male or female passes the matching GlobalValues
 * constant to the callback, and a tap on any of the three buttons then dismisses the dialog.
 */
package com.hj.doctor.function.dialog

import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.hj.doctor.R
import com.hj.doctor.base.BaseDialog
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.databinding.DialogChooseSexBinding

class ChooseSexDialog : BaseDialog() {

    private lateinit var binding: DialogChooseSexBinding
    /**
     * This is optional: if it is never set, taps still dismiss the dialog but report nothing,
     * because each use checks isInitialized first.
     */
    private lateinit var onCallBack: OnCallBack

    /**
     * 弹框监听回调
     */
    fun setOnCallBack(onCallBack: OnCallBack): ChooseSexDialog {
        this.onCallBack = onCallBack
        return this
    }

    companion object {
        fun getDialog(): ChooseSexDialog {
            val dialog = ChooseSexDialog()
            return dialog
        }
    }

    override fun initView(rootView: View?, dialogFrag: BaseDialog) {
        binding = DataBindingUtil.bind(rootView!!)!!
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        showBottom(true)
        setOnclickListener(onClickListener, binding.btnMale, binding.btnFemale, binding.btnCancel)
    }

    fun getOnClickListener(): View.OnClickListener {
        return onClickListener
    }


    private val onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                // Cancel falls through to the empty else branch, so it sends no value but still
                // reaches dismiss().
                R.id.btnMale -> if (::onCallBack.isInitialized) onCallBack.onCallBack(view, GlobalValues.male)
                R.id.btnFemale -> if (::onCallBack.isInitialized) onCallBack.onCallBack(view, GlobalValues.female)
                else -> {
                }
            }
            dismiss()
        }
    }

    override fun setUpLayoutId(): Int {
        return R.layout.dialog_choose_sex
    }

    interface OnCallBack {
        fun onCallBack(view: View?, sex: Int)
    }
}
