/*
 * Password screen that ends either a registration or a password reset, choosing between them by
 * setPwdType from the launching Bundle. initData runs parseIntent(), which fills the phone, code
 * and type fields that setPassword() later reads, so it must come first. In register mode, a
 * successful UserPhoneRegParam post yields a LoginBean whose id and token go into GlobalValues.
 * Then getUserInfo() fetches the profile, saveLocalData() persists the id and token, and
 * returnBack() broadcasts LoginEvent and opens MainActivity. In reset mode, UserUpdatePswParam is
 * posted and success opens LoginAct.
 */
package com.hj.doctor.function.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.google.gson.Gson
import com.hj.doctor.R
import com.hj.doctor.baiduRecognize.util.ToastUtils
import com.hj.doctor.base.Base2Activity
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.bean.LoginBean
import com.hj.doctor.bean.UserInfoBean
import com.hj.doctor.event.LoginEvent
import com.hj.doctor.function.main.MainActivity
import com.hj.doctor.httpUtils.BaseParameter
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.param.GetUserInfoParam
import com.hj.doctor.param.UserPhoneRegParam
import com.hj.doctor.param.UserUpdatePswParam
import com.hj.doctor.utils.BaseUtils
import com.hj.doctor.utils.Config
import com.hj.doctor.utils.SharedPreferencesUtil

import kotlinx.android.synthetic.main.act_set_password.*

class SetPasswordAct : Base2Activity() {

    companion object {
        /**
         * Wraps the bundle under GlobalValues.bundle, the same key parseIntent reads it back from.
         */
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, SetPasswordAct::class.java)
            intent.putExtra(GlobalValues.bundle, bundle)
            context.startActivity(intent)
        }
    }

    private lateinit var phoneNumber: String
    private lateinit var verificationCode: String
    // Stays at the register value whenever parseIntent returns without copying the bundle values.
    private var setPwdType: Int = GlobalValues.setPwdTypeRegister

    override fun getLayoutId(): Int {
        return R.layout.act_set_password
    }

    override fun initView() {
        val views = arrayOf(btnBack, btnClearEdit, btnNext)
        setOnclickListener(onClickListener, *views)
        edtPassword.addTextChangedListener(textWatcher)
    }

    override fun initData() {
        parseIntent()
        // A type matching neither constant leaves the layout's default description.
        if (setPwdType == GlobalValues.setPwdTypeRegister) {
            tvDescription.text = getString(R.string.set_6_to_20_digit_password)
        } else if (setPwdType == GlobalValues.setPwdTypeForgetPassword) {
            tvDescription.text = getString(R.string.reset_password)
        }
    }

    // With no bundle, nothing is set. A missing phone or code key throws at the !!, and an empty
    // one returns early, leaving all three fields untouched. A missing type key reads as 0 from
    // getInt.
    private fun parseIntent() {
        val bundle = intent.getBundleExtra(GlobalValues.bundle)
        bundle?.let {
            val setPwdType = it.getInt(GlobalValues.SET_PWD_TYPE)
            val phoneNumber = it.getString(GlobalValues.PHONE_NUMBER)
            val verificationCode = it.getString(GlobalValues.VERIFICATION_CODE)
            if (phoneNumber!!.isEmpty() || verificationCode!!.isEmpty()) {
                return
            }
            this.setPwdType = setPwdType
            this.phoneNumber = phoneNumber
            this.verificationCode = verificationCode
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // Same rule as the phone screen: the trimmed text drives both the Next state and the clear
        // button.
        override fun afterTextChanged(s: Editable?) {
            val password = edtPassword.text.toString().trim()
            btnNext.isEnabled = (password.isNotEmpty())
            if (password.isNotEmpty()) {
                btnClearEdit.visibility = View.VISIBLE
            } else {
                btnClearEdit.visibility = View.GONE
            }
        }
    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.btnClearEdit -> {
                edtPassword.setText("")
            }
            R.id.btnNext -> {
                setPassword()
            }
            R.id.btnBack -> {
                onBackPressed()
            }
        }
    }

    private fun setPassword() {
        val password = edtPassword.text.toString().trim()
        // Only a minimum of six trimmed characters is enforced here: "12345" shows a toast and
        // stops, while "123456" proceeds.
        if (password.length < 6) {
            ToastUtils.showShortToast(getString(R.string.please_input_6_to_20_digit_password))
            return
        }
        // A type matching neither constant sends no request at all.
        if (setPwdType == GlobalValues.setPwdTypeRegister) {
            requestHttp(UserPhoneRegParam(phoneNumber, verificationCode, password))
        } else if (setPwdType == GlobalValues.setPwdTypeForgetPassword) {
            requestHttp(UserUpdatePswParam(phoneNumber, verificationCode, password))
        }
    }

    // The success handler branches on setPwdType again, so the type must not change while the
    // request is in flight.
    private fun requestHttp(param: BaseParameter) {
        HttpRequest.postMap(this, param, object : ResponseCallBack {
            override fun onSuccess(response: String) {
                if (setPwdType == GlobalValues.setPwdTypeRegister) {
                    // Gson can return null (for example on an empty body); the flow then stops
                    // silently, with no toast.
                    val loginBean: LoginBean? = Gson().fromJson(response, LoginBean::class.java)
                    loginBean ?: return
                    // Stored globally before getUserInfo runs, because saveLocalData later
                    // persists these globals rather than anything from the profile response.
                    GlobalValues.userLoginId = loginBean.id
                    GlobalValues.userLoginToken = loginBean.token
                    getUserInfo()
                } else if (setPwdType == GlobalValues.setPwdTypeForgetPassword) {
                    resetPwdSuc()
                }
            }

            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
            }
        })
    }

    private fun getUserInfo() {
        val param = GetUserInfoParam()
        // Sends the app's version code, converted to a string.
        param.userVerCode = BaseUtils.getVersionCode().toString()
        HttpRequest.postMap(this, param, object : ResponseCallBack {
            override fun onSuccess(response: String) {
                val userInfoBean: UserInfoBean? = Gson().fromJson(response, UserInfoBean::class.java)
                // Stored even if parsing gave null; saving and navigation go ahead regardless.
                GlobalValues.userInfo = userInfoBean
                saveLocalData()
                returnBack()
            }

            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
            }
        })
    }

    // Writes only the id and token, which requestHttp must already have set.
    private fun saveLocalData() {
        SharedPreferencesUtil.put(Config.USER_ID, GlobalValues.userLoginId)
        SharedPreferencesUtil.put(Config.USER_TOKEN, GlobalValues.userLoginToken)
    }

    private fun returnBack() {
        // The event is posted before MainActivity starts, and this activity is not finished here.
        post(LoginEvent())
        startActivity(Intent(this, MainActivity::class.java))
    }

    // After a successful reset, the user goes to the login screen to sign in with the new
    // password.
    private fun resetPwdSuc() {
        LoginAct.start(this)
    }
}
