/*
 * Registration screen that collects a phone number, asks the server for a check code and, on
 * success, opens VerificationCodeAct in register mode. Control runs from the Next click through
 * next(), which validates, then getVerificationCode(), which posts the request, then
 * jumpVerificationAct(). next() assigns phoneNumber, and both later steps read it, so they must
 * not run before it. A WeChat button sends an OAuth request instead, and the screen closes itself
 * when a WXLoginEvent arrives over the event bus.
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
import com.hj.doctor.event.WXLoginEvent
import com.hj.doctor.function.main.CommonWebviewAct
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.param.UserPhoneRegGetCheckCodeParam
import com.hj.doctor.utils.Config
import com.hj.doctor.utils.MatcherUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.act_register.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RegisterAct : Base2Activity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RegisterAct::class.java))
        }
    }

    /**
     * Assigned only in next(); reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var phoneNumber: String

    override fun getLayoutId(): Int {
        return R.layout.act_register
    }

    override fun initView() {
        // Without this registration, onReceivedWxLoginEvent would never be called.
        registerEventBus()
        val views =
            arrayOf(btnBack, btnClearEdit, btnNext, btnPasswordLogin, btnWechat, btnUserAgreement, btnPrivacyAgreement)
        setOnclickListener(onClickListener, *views)
        edtMobile.addTextChangedListener(textWatcher)
    }

    override fun initData() {

    }

    /**
     * Uses the trimmed text, so "   " leaves Next disabled and the clear button hidden.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            val phone = edtMobile.text.toString().trim()
            btnNext.isEnabled = (phone.isNotEmpty())
            if (phone.isNotEmpty()) {
                btnClearEdit.visibility = View.VISIBLE
            } else {
                btnClearEdit.visibility = View.GONE
            }
        }
    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.btnClearEdit -> {
                edtMobile.setText("")
            }
            R.id.btnNext -> {
                next()
            }
            R.id.btnBack -> {
                onBackPressed()
            }
            // Password login returns to the previous screen, exactly like the back button.
            R.id.btnPasswordLogin -> {
                onBackPressed()
            }
            R.id.btnWechat -> {
                wechatLogin()
            }
            R.id.btnUserAgreement -> {
                // Loads an HTML page bundled in the app's assets rather than a remote URL.
                CommonWebviewAct.start(
                    this@RegisterAct,
                    CommonWebviewAct.TYPE_HTML,
                    "file:android_asset/DrFlowerUsePact.html",
                    getString(R.string.user_agreement)
                )
            }
            R.id.btnPrivacyAgreement -> {
                CommonWebviewAct.start(
                    this@RegisterAct,
                    CommonWebviewAct.TYPE_HTML,
                    "file:android_asset/DrFlowerPrivacyPact.html",
                    getString(R.string.privacy_agreement)
                )
            }
        }
    }

    /**
     * The agreement check runs first: with the box unticked, even a valid number only shows a
     * toast and no request is sent.
     */
    private fun next() {
        if (!cbAgreement.isChecked) {
            ToastUtils.showShortToast(getString(R.string.please_check_the_agreement))
            return
        }
        phoneNumber = edtMobile.text.toString().trim()
        // The trimmed number must be non-empty, exactly GlobalValues.mobileLength characters long,
        // and accepted by MatcherUtils.isPhoneNumber; failing any of these shows one shared toast.
        if (phoneNumber.isEmpty() || phoneNumber.length != GlobalValues.mobileLength || !MatcherUtils.isPhoneNumber(phoneNumber)) {
            ToastUtils.showShortToast(getString(R.string.please_input_valid_phone_number))
            return
        }
        getVerificationCode()
    }

    /**获取验证码*/
    private fun getVerificationCode() {
        val param = UserPhoneRegGetCheckCodeParam(phoneNumber)
        // The response body is ignored; any success moves on to the verification screen, while a
        // failure shows the server message and keeps the user here.
        HttpRequest.postMap(this, param, object : ResponseCallBack {
            override fun onSuccess(response: String) {
                jumpVerificationAct()
            }

            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
            }
        })
    }

    /**去验证手机号界面*/
    private fun jumpVerificationAct() {
        // Passes the number together with setPwdTypeRegister, so the later screens know this is a
        // registration and not a password reset.
        val bundle = Bundle()
        bundle.putString(GlobalValues.PHONE_NUMBER, phoneNumber)
        bundle.putInt(GlobalValues.SET_PWD_TYPE, GlobalValues.setPwdTypeRegister)
        VerificationCodeAct.start(this, bundle)
    }

    /**
     * MAIN delivery allows the UI call below; any WXLoginEvent closes this screen, whatever it
     * carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedWxLoginEvent(event: WXLoginEvent) {
        onBackPressed()
    }

    private fun wechatLogin() {
        // A new API instance is created and registered with the app ID on every click.
        val api = WXAPIFactory.createWXAPI(this, Config.WX_APP_ID, true)
        api.registerApp(Config.WX_APP_ID)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "DrFlower"
        // sendReq only dispatches the auth request; this screen reacts to the outcome only through
        // onReceivedWxLoginEvent.
        api.sendReq(req)
    }

}
