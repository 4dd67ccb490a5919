/*
 * Runs the login screen, which offers phone-and-password login and WeChat login. Both paths end in
 * dealLoginBean. It stores the id and token in GlobalValues, then getUserInfo fetches the profile.
 * Only after that request succeeds are the id and token saved to SharedPreferences, a LoginEvent
 * posted and the screen closed. WeChat login takes two steps: wechatLogin sends the request
 * through WXShareHelper, and the resulting code comes back as a WXLoginEvent through EventBus. Any
 * failed request shows a toast and leaves the screen open.
 */
package com.hj.doctor.function.login

import android.content.Context
import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.google.gson.Gson
import com.hj.doctor.R
import com.hj.doctor.baiduRecognize.util.ToastUtils
import com.hj.doctor.base.Base2Activity
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.bean.LoginBean
import com.hj.doctor.bean.UserInfoBean
import com.hj.doctor.event.LoginEvent
import com.hj.doctor.event.WXLoginEvent
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.param.GetUserInfoParam
import com.hj.doctor.param.PhoneLoginParam
import com.hj.doctor.param.WeiXinLoginParam
import com.hj.doctor.utils.BaseUtils
import com.hj.doctor.utils.Config
import com.hj.doctor.utils.SharedPreferencesUtil
import com.hj.doctor.wxapi.WXShareHelper
import kotlinx.android.synthetic.main.act_login.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginAct : Base2Activity() {

    private lateinit var phoneNumber: String
    private lateinit var password: String

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginAct::class.java))
        }
    }

    override fun initView() {
        // Registration must happen here, so that onReceivedWxLoginEvent can receive the code
        // returned by WeChat login.
        registerEventBus()
        setOnclickListener(onClickListener, btnForgetPassword, btnLogin, btnRegister, btnWechat)
        // When checked, the password is shown as plain text. When unchecked, it is masked again.
        btnHidePassword.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                edtPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                edtPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.btnForgetPassword -> {
                ForgetPasswordAct.start(this)
            }
            R.id.btnWechat -> {
                wechatLogin()
            }
            R.id.btnLogin -> {
                judgeParam()
            }
            R.id.btnRegister -> {
                RegisterAct.start(this)
            }
            else -> {
            }
        }
    }

    /**
     * The phone number is checked only for emptiness. The trimmed password only needs at least 6
     * characters, and no upper limit is checked here. For example, "12345" is rejected and
     * "123456" passes.
     */
    private fun judgeParam() {
        phoneNumber = edtMobile.text.toString().trim()
        password = edtPassword.text.toString().trim()
        if (phoneNumber.isEmpty()) {
            ToastUtils.showShortToast(getString(R.string.please_input_valid_phone_number))
            return
        }
        if (password.isEmpty() || password.length < 6) {
            ToastUtils.showShortToast(getString(R.string.please_input_6_to_20_digit_password))
            return
        }
        login()
    }

    private fun login() {
        // The GlobalValues.GTClientid value is sent along with the credentials in clientId.
        HttpRequest.postMap(this, PhoneLoginParam(phoneNumber, password).apply { clientId = GlobalValues.GTClientid }, object : ResponseCallBack {
            override fun onSuccess(response: String) {
                val loginBean = Gson().fromJson(response, LoginBean::class.java)
                // If Gson returns null, for example for an empty body, nothing further happens and
                // no toast is shown.
                loginBean?.let { dealLoginBean(it) }
            }

            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
            }
        })
    }

    private fun dealLoginBean(loginBean: LoginBean) {
        // The id and token are kept in memory before getUserInfo runs. If the profile request then
        // fails, they stay set but are never saved to storage.
        GlobalValues.userLoginId = loginBean.id
        GlobalValues.userLoginToken = loginBean.token
        getUserInfo()
    }

    private fun getUserInfo() {
        val getUserInfoParam = GetUserInfoParam()
        // The app's version code is sent as a string.
        getUserInfoParam.userVerCode = BaseUtils.getVersionCode().toString()
        HttpRequest.postMap(this, getUserInfoParam, object : ResponseCallBack {
            override fun onSuccess(response: String) {
                val userInfo = Gson().fromJson(response, UserInfoBean::class.java)
                GlobalValues.userInfo = userInfo
                saveLocalData()
                returnBack()
            }

            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
            }
        })
    }

    /**
     * Only the id and token are saved; the user info object stays in memory only.
     */
    private fun saveLocalData() {
        SharedPreferencesUtil.put(Config.USER_ID, GlobalValues.userLoginId)
        SharedPreferencesUtil.put(Config.USER_TOKEN, GlobalValues.userLoginToken)
    }

    private fun returnBack() {
        // The event is posted before the screen closes, so subscribers learn of the login.
        post(LoginEvent())
        onBackPressed()
    }

    /**
     * MAIN delivery runs this on the UI thread, so wxLogin starts its request from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedWxLoginEvent(event: WXLoginEvent) {
        wxLogin(event.code)
    }

    //微信登录
    private fun wechatLogin() {
        WXShareHelper.getInstance.sendLoginReq()
    }

    //微信登录
    private fun wxLogin(code: String) {
        // The WeChat authorization code is exchanged for the same LoginBean that phone login
        // returns, so both paths share dealLoginBean.
        HttpRequest.postMap(this, WeiXinLoginParam(code), object : ResponseCallBack {
            override fun onSuccess(response: String) {
                val loginBean = Gson().fromJson(response, LoginBean::class.java)
                loginBean?.let { dealLoginBean(it) }
            }

            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.act_login
    }

    override fun initData() {}

}
