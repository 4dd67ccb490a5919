/*
 * Shows where an SMS verification code was sent, checks the code the user enters and forwards the
 * caller's bundle, with the code added, to SetPasswordAct. When it opens, it reads the phone
 * number from the bundle and starts a 60-second countdown that locks the resend button. A resend
 * posts the number and restarts that countdown only if the request succeeds. A text watcher
 * enables the Next button, and the single shared timer is cancelled in onDestroy.
 */
package com.hj.doctor.function.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.hj.doctor.R
import com.hj.doctor.baiduRecognize.util.ToastUtils
import com.hj.doctor.base.Base2Activity
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.param.UserPhoneRegGetCheckCodeParam

class VerificationCodeAct : Base2Activity() {
    companion object {

        /**
         * The bundle must hold the phone number under GlobalValues.PHONE_NUMBER, because
         * parseIntent reads it from there and SetPasswordAct later receives this same bundle.
         */
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, VerificationCodeAct::class.java)
            intent.putExtra(GlobalValues.bundle, bundle)
            context.startActivity(intent)
        }
    }

    /**
     * The timer is created once and then reused, so each start() resets the one countdown rather
     * than adding a second timer.
     */
    private var timeCount: CountDownTimer? = null
    private lateinit var phoneNumber: String
    /**
     * With 60 000 ms in total and 1000 ms ticks, the label counts down about 60 times.
     */
    private val MAX_TIME_COUNT = 60 * 1000L
    private val INTERVAL = 1000L

    override fun getLayoutId(): Int {
        return R.layout.act_verification_code
    }

    override fun initView() {
        setOnclickListener(onClickListener, findViewById<ImageView>(R.id.btnBack), findViewById<TextView>(R.id.btnSendAgain), findViewById<TextView>(R.id.btnNext))
        val edtText = findViewById<EditText>(R.id.edtVerificationCode)
        edtText.addTextChangedListener(textWatcher)
    }

    override fun initData() {
        parseIntent()
    }

    private fun parseIntent() {

        // If the bundle or the number is missing, no description is shown and no countdown starts.
        intent.getBundleExtra(GlobalValues.bundle)
                ?.getString(GlobalValues.PHONE_NUMBER)
                ?.let {
                    phoneNumber = it
                    findViewById<TextView>(R.id.tvDescription).text = String.format(getString(R.string.sms_verification_code_has_been_sent_to), phoneNumber)
                    startTimeCount()
                }
    }

    private val onClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.btnBack -> {
                onBackPressed()
            }
            R.id.btnNext -> {
                judgeParam()
            }
            R.id.btnSendAgain -> {
                // Clicks are ignored while onTick keeps the button unclickable, and
                // finishTimeCount makes it clickable again.
                val clickable = findViewById<TextView>(R.id.btnSendAgain).isClickable
                if (!clickable) {
                    return@OnClickListener
                }
                getVerificationCode()
            }
        }
    }

    //校验输入的验证码，通过后跳转到设置密码页面
    private fun judgeParam() {
        val verificationCode = findViewById<EditText>(R.id.edtVerificationCode).text.toString().trim()
        // After trimming, the input must have exactly GlobalValues.verificationCodeLen characters;
        // otherwise a toast is shown and nothing is forwarded.
        if (verificationCode.isEmpty() || verificationCode.length != GlobalValues.verificationCodeLen) {
            ToastUtils.showShortToast(getString(R.string.please_input_valid_verification_code))
            return
        }
        val bundle = intent.getBundleExtra(GlobalValues.bundle)
        // The code is added to the incoming bundle, so the next screen gets both the phone number
        // and the code.
        bundle?.putString(GlobalValues.VERIFICATION_CODE, verificationCode)
        SetPasswordAct.start(this, bundle!!)
    }

    private fun getVerificationCode() {
        val param = UserPhoneRegGetCheckCodeParam(phoneNumber)
        HttpRequest.postMap(this, param, object : ResponseCallBack {
            // The countdown restarts only after success; on failure the button stays usable and
            // the error message from the server is toasted.
            override fun onSuccess(response: String) {
                startTimeCount()
            }

            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
            }
        })
    }

    private fun startTimeCount() {
        if (timeCount == null) {
            timeCount = object : CountDownTimer(MAX_TIME_COUNT, INTERVAL) {
                override fun onFinish() {
                    finishTimeCount()
                }

                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.btnSendAgain).isClickable = false
                    // The label shows whole seconds left, for example 42 500 ms / 1000 = 42.
                    findViewById<TextView>(R.id.btnSendAgain).text = String.format(getString(R.string.seconds), millisUntilFinished / INTERVAL)
                }
            }
        }
        timeCount!!.start()
    }

    private fun finishTimeCount() {
        findViewById<TextView>(R.id.btnSendAgain).isClickable = true
        findViewById<TextView>(R.id.btnSendAgain).text = getString(R.string.send_again)
    }

    private val textWatcher = object : TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            val btnNext = findViewById<TextView>(R.id.btnNext)
            val edtText = findViewById<EditText>(R.id.edtVerificationCode)
            val inputTxt = edtText.text.toString()
            // Input with only whitespace keeps Next disabled, and the exact length check is left
            // to judgeParam.
            btnNext.isEnabled = !inputTxt.trim().isEmpty()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (timeCount != null) {
            // Cancelling here stops later ticks from updating views after the activity is
            // destroyed.
            timeCount!!.cancel()
        }
    }
}
