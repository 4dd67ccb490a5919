/*
 * Shows a bottom dialog with album, take-photo and cancel buttons. initView binds the layout
 * through data binding, makes the dialog full width and routes all three buttons to one listener.
 * That listener passes the clicked View to OnCallBack for any button except cancel, so the caller
 * tells album from camera by the view id. The dialog is then dismissed.
 */
package com.hj.doctor.function.dialog

import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.hj.doctor.R
import com.hj.doctor.base.BaseDialog
import com.hj.doctor.databinding.DialogChoosePictureBinding

class ChoosePictureDialog : BaseDialog() {

    private var onCallBack: OnCallBack? = null
    private lateinit var binding: DialogChoosePictureBinding

    companion object {
        fun getDialog(): ChoosePictureDialog {
            return ChoosePictureDialog()
        }
    }

    fun setOnCallBack(onCallBack: OnCallBack): ChoosePictureDialog {
        this.onCallBack = onCallBack
        return this
    }

    override fun setUpLayoutId(): Int = R.layout.dialog_choose_picture

    override fun initView(rootView: View?, dialogFrag: BaseDialog) {
        // Both !! calls throw unless the root view exists and is bound to this layout, so binding
        // is ready before the buttons are wired.
        binding = DataBindingUtil.bind<DialogChoosePictureBinding>(rootView!!)!!
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        showBottom(true)
        setOnclickListener(
            onClickListener, binding.btnChooseAlbum, binding.btnTakePhoto, binding.btnCancel
        )
    }

    private val onClickListener =
        View.OnClickListener {
            if (it.id != R.id.btnCancel && onCallBack != null) {
                onCallBack!!.onCallBack(it)
            }
            dismiss()
        }

    interface OnCallBack {
        fun onCallBack(view: View?)
    }
}
