/*
 * Lets the user edit a name in a two-button dialog prefilled with content. getDialog stores the
 * title, the starting text and the button labels; initView sizes and pads the window, binds the
 * layout and fills the views. Whichever button is tapped, the callback receives that View and the
 * edit box's current text, so the caller must check the view id to tell cancel from confirm. The
 * dialog then dismisses.
 */
package com.hj.doctor.function.dialog

import android.text.Editable
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.hj.doctor.R
import com.hj.doctor.base.BaseDialog
import com.hj.doctor.databinding.DialogModifyPlantNameBinding
import me.jessyan.autosize.utils.AutoSizeUtils

class ModifyPlantNameDialog : BaseDialog() {

    private lateinit var binding: DialogModifyPlantNameBinding
    private lateinit var onCallBack: OnCallBack
    private lateinit var title: String
    private lateinit var content: String
    private lateinit var tvNegative: String
    private lateinit var tvPositive: String

    /**
     * 弹框监听回调
     */
    fun setOnCallBack(onCallBack: OnCallBack): ModifyPlantNameDialog {
        this.onCallBack = onCallBack
        return this
    }

    companion object {
        fun getDialog(title: String, content: String, tvNegative: String, tvPositive: String): ModifyPlantNameDialog {
            val dialog = ModifyPlantNameDialog()
            dialog.title = title
            dialog.content = content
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
        // The binding must exist before setOnclickListener and the text assignments below, because
        // they all read it. A null rootView, or a layout without data binding, throws an exception
        // here.
        binding = DataBindingUtil.bind(rootView!!)!!
        setOnclickListener(onClickListener, binding.btnNegative, binding.btnPositive)
        binding.tvTitle.text = title
        // Wrapping content in an Editable puts the starting text into the edit box for the user to
        // change.
        binding.etPlantName.text = Editable.Factory.getInstance().newEditable(content)
        binding.btnNegative.text = tvNegative
        binding.btnPositive.text = tvPositive
    }

    override fun setUpLayoutId(): Int {
        return R.layout.dialog_modify_plant_name
    }

    private val onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            if (::onCallBack.isInitialized) onCallBack.onCallBack(view, binding.etPlantName.text.toString())
            dismiss()
        }
    }

    interface OnCallBack {
        fun onCallBack(view: View, newName: String)
    }
}
