/*
 * Runs the password-recovery screen. It takes a mobile number, checks it, posts it to the server,
 * and on success opens the verification-code screen. initView wires one shared click listener and
 * a text watcher. The watcher enables the next button and shows the clear button only while the
 * trimmed input is non-empty. next() stores the trimmed number in phoneNumber before any request,
 * and jumpVerificationAct later reads that same field.
 */
package com.hj.doctor.function.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.hj.doctor.R
import com.hj.doctor.baiduRecognize.util.ToastUtils
import com.hj.doctor.base.Base2Activity
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.param.UserGetbackPswParam
import com.hj.doctor.utils.MatcherUtils
import kotlinx.android.synthetic.main.act_forget_password.*

class ForgetPasswordAct : Base2Activity() {

    // Assigned only in next(). getVerificationCode and jumpVerificationAct run after it, so
    // reading this field before then would throw UninitializedPropertyAccessException.
    private lateinit var phoneNumber: String

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ForgetPasswordAct::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_forget_password
    }

    override fun initData() {}

    override fun initView() {
        setOnclickListener(onClickListener, btnBack, btnClearEdit, btnNext)
        edtMobile.addTextChangedListener(textWatcher)
    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.btnBack -> {
                onBackPressed()
            }

            R.id.btnClearEdit -> {
                edtMobile.setText("")
            }

            R.id.btnNext -> {
                next()
            }

            else -> {
            }
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // The text is trimmed before the check, so input made only of spaces keeps btnNext
        // disabled and the clear button hidden.
        override fun afterTextChanged(s: Editable?) {
            val content = edtMobile.text.toString().trim()
            btnNext.isEnabled = content.isNotEmpty()
            if (content.isNotEmpty()) {
                btnClearEdit.visibility = View.VISIBLE
            } else {
                btnClearEdit.visibility = View.GONE
            }
        }

    }

    private fun next() {
        phoneNumber = edtMobile.text.toString().trim()
        // All three checks must pass: the number is non-empty, its length equals
        // GlobalValues.mobileLength, and MatcherUtils.isPhoneNumber accepts it. Any failure shows
        // one toast and sends no request.
        if (phoneNumber.isEmpty() || phoneNumber.length != GlobalValues.mobileLength || !MatcherUtils.isPhoneNumber(phoneNumber)) {
            ToastUtils.showShortToast(getString(R.string.please_input_valid_phone_number))
            return
        }
        getVerificationCode()
    }

    private fun getVerificationCode() {
        // On failure the server's message is shown and the screen stays open. Only success moves
        // on to the next screen.
        HttpRequest.postMap(this, UserGetbackPswParam(phoneNumber), object : ResponseCallBack {
            override fun onSuccess(response: String) {
                jumpVerificationAct()
            }

            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
            }
        })
    }

    private fun jumpVerificationAct() {
        val bundle = Bundle()
        bundle.putString(GlobalValues.PHONE_NUMBER, phoneNumber)
        // The bundle carries the number together with the setPwdTypeForgetPassword flag, both
        // under GlobalValues keys.
        bundle.putInt(GlobalValues.SET_PWD_TYPE, GlobalValues.setPwdTypeForgetPassword)
        VerificationCodeAct.start(this, bundle)
    }

}
