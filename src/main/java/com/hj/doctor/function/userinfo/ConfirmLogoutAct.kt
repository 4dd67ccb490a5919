/*
 * Lets the user delete their account after confirming in a dialog. The logout button opens the
 * dialog, and only its positive button sends the cancellation request. Only a successful response
 * leads to clearData, which signals sign-out, wipes stored preferences and returns to the main
 * screen. A failed request shows the error message and leaves all local data in place. Both back
 * buttons simply leave the screen.
 */
package com.hj.doctor.function.userinfo

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.hj.doctor.R
import com.hj.doctor.baiduRecognize.util.ToastUtils
import com.hj.doctor.base.Base2Activity
import com.hj.doctor.event.SignOutEvent
import com.hj.doctor.function.dialog.CommonDialog
import com.hj.doctor.function.main.MainActivity
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.param.UserCancellactionParam
import com.hj.doctor.utils.SharedPreferencesUtil

class ConfirmLogoutAct:Base2Activity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ConfirmLogoutAct::class.java))
        }
    }
    override fun getLayoutId(): Int = R.layout.act_confirm_logout

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.logout_account)
        setOnclickListener(onClickListener,
            findViewById(R.id.btnBack),
            findViewById(R.id.btnReturnBack),
            findViewById(R.id.btnLogout)
        )
    }

    /**
     * Nothing to load here; the screen only reacts to clicks.
     */
    override fun initData() {

    }

    private fun showDialog() {
        CommonDialog.getDialog(
            getString(R.string.confirm_logout_flower_doctor),
            getString(R.string.cancel),
            getString(R.string.logout)
        ).setOnCallBack(object : CommonDialog.OnCallBack {
            override fun onCallBack(view: View) {
                // Any other dialog button, such as cancel, does nothing here.
                if (view.id == R.id.btnPositive) {
                    logout()
                }
            }
        }).show(supportFragmentManager)
    }
    /***
     * 注销账号
     */
    private fun logout(){
        HttpRequest.postMap(this, UserCancellactionParam(), object:ResponseCallBack{
            override fun onSuccess(response: String) {
                // Local data is cleared only after the server reports success, never on a failed
                // call.
                clearData()
            }

            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
            }
        })
    }

    /**
     * 清除数据
     */
    private fun clearData(){
        // Home (singleTask, already open) reloads on SignOutEvent; the server no longer knows the
        // account, so home opens the login screen. Then stored preferences are wiped and home is
        // brought back to the front.
        post(SignOutEvent())
        SharedPreferencesUtil.clear()
        startActivity(Intent(this,MainActivity::class.java))
    }


    /**
     * btnBack and btnReturnBack behave the same; only btnLogout leads towards the request.
     */
    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.btnBack, R.id.btnReturnBack -> {
              onBackPressed()
            }
            R.id.btnLogout->{
                showDialog()
            }
        }
    }
}
