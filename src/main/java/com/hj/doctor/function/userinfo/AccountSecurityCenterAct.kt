/*
 * Shows the account security center, a title with two handled buttons: back returns to the
 * previous screen, and the logout entry opens ConfirmLogoutAct.
 */
package com.hj.doctor.function.userinfo

import android.content.Context
import android.content.Intent
import android.view.View

import com.hj.doctor.R
import com.hj.doctor.base.Base2Activity
import kotlinx.android.synthetic.main.act_account_and_security_center.*

class AccountSecurityCenterAct : Base2Activity(){

    companion object{
        fun start(context: Context){
            context.startActivity(Intent(context, AccountSecurityCenterAct::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_account_and_security_center
    }

    override fun initView() {
        tvTitle.text = getString(R.string.account_security_center)
        setOnclickListener(onClickListener, btnBack, btnLogout)
    }

    override fun initData() {

    }

    private val onClickListener = View.OnClickListener{
        when(it.id){
            R.id.btnBack->{
                onBackPressed()
            }
            // Only navigates; this screen reads and changes no account data before
            // ConfirmLogoutAct takes over.
            R.id.btnLogout->{ //注销账号
                ConfirmLogoutAct.start(this)
            }
        }
    }
}
