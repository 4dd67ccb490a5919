/*
 * Shows the account and security screen for the logged-in user held in GlobalValues, and sends
 * taps to sub-screens, bundled agreement pages or sign-out. initData copies the user into
 * userInfoBean, and fillUserInfo then shows either a WeChat row or a masked phone row. Sign-out
 * first goes through a confirmation dialog, then signOut clears stored preferences and opens
 * MainActivity.
 */
package com.hj.doctor.function.userinfo

import android.content.Context
import android.content.Intent
import android.view.View

import com.hj.doctor.R
import com.hj.doctor.base.Base2Activity
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.bean.UserInfoBean
import com.hj.doctor.event.SignOutEvent
import com.hj.doctor.function.dialog.CommonDialog
import com.hj.doctor.function.main.CommonWebviewAct
import com.hj.doctor.function.main.MainActivity
import com.hj.doctor.utils.SharedPreferencesUtil
import kotlinx.android.synthetic.main.act_account_and_security.*

class AccountAndSecurityAct : Base2Activity() {

    // Set only in initData when GlobalValues.userInfo is non-null, and reading it before then
    // throws; fillUserInfo runs only after that assignment.
    private lateinit var userInfoBean: UserInfoBean

    companion object{
        fun start(context: Context){
            context.startActivity(Intent(context, AccountAndSecurityAct::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_account_and_security
    }

    override fun initView() {
        tvTitle.text = getString(R.string.account_and_security)
        setOnclickListener(onClickListener, btnBack, btnAccountAndSecurity, btnUserAgreement, btnPrivacyPolicy, btnSignOut)
    }

    override fun initData() {
        if(GlobalValues.userInfo != null){
            userInfoBean = GlobalValues.userInfo!!
            fillUserInfo()
        }
    }

    private fun fillUserInfo() {
        // A matching isWxLogin flag means a WeChat account, so the nickname row replaces the phone
        // row.
        if(userInfoBean.isWxLogin == GlobalValues.isWxLogin){
            llMobile.visibility = View.GONE
            llWechat.visibility = View.VISIBLE
            //微信昵称
            tvName.text = userInfoBean.userName
        }else{
            llMobile.visibility = View.VISIBLE
            llWechat.visibility = View.GONE
            val stringBuilder = StringBuilder()
            // Keeps the first three characters and everything from index 7 on, so 13812345678
            // becomes 138****5678; both substrings need the phone to be at least seven characters
            // long.
            stringBuilder.append(userInfoBean.phone.substring(0, 3))
                .append("****")
                .append(userInfoBean.phone.substring(7, userInfoBean.phone.length))
            tvPhoneNumber.text = stringBuilder
        }
    }

    private val onClickListener = View.OnClickListener {
        when(it.id){
            R.id.btnBack->{
                onBackPressed()
            }
            R.id.btnSignOut->{
                confirmSignOut()
            }
            R.id.btnAccountAndSecurity->{ //账号安全中心
                AccountSecurityCenterAct.start(this)
            }
            R.id.btnPrivacyPolicy->{ //隐私协议
                // Both agreement entries open local HTML assets in CommonWebviewAct with a
                // translated page title.
                CommonWebviewAct.start(this, CommonWebviewAct.TYPE_HTML, "file:android_asset/DrFlowerPrivacyPact.html", getString(R.string.privacy_agreement))
            }
            R.id.btnUserAgreement->{ //用户协议
                CommonWebviewAct.start(this, CommonWebviewAct.TYPE_HTML, "file:android_asset/DrFlowerUsePact.html", getString(R.string.user_agreement))
            }
        }
    }

    private fun confirmSignOut(){
        // Taps outside the dialog cannot dismiss it, and only the positive button leads to
        // signOut; the cancel button needs no handling here.
        CommonDialog.getDialog(getString(R.string.confirm_sign_out), getString(R.string.cancel), getString(R.string.confirm))
            .setOnCallBack(object : CommonDialog.OnCallBack{
                override fun onCallBack(view: View) {
                    when(view.id){
                        R.id.btnPositive->{
                            signOut()
                        }
                    }
                }

            })
            .setOutCancel(false)
            .show(supportFragmentManager)
    }

    private fun signOut(){
        // Clears every stored preference, opens MainActivity and then passes a SignOutEvent to
        // post; this activity does not call finish itself.
        SharedPreferencesUtil.clear()
        startActivity(Intent(this, MainActivity::class.java))
        post(SignOutEvent())
    }

}
