/*
 * Shows the change-phone-number screen, with a title and four buttons wired to one listener, of
 * which only back and next are handled.
 */
package com.hj.doctor.function.userinfo

import android.content.Context
import android.content.Intent
import android.view.View

import com.hj.doctor.R
import com.hj.doctor.base.Base2Activity
import kotlinx.android.synthetic.main.act_change_mobile.*

class ChangeMobileAct : Base2Activity(){

    companion object{
        fun start(context: Context){
            context.startActivity(Intent(context, ChangeMobileAct::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_change_mobile
    }

    override fun initView() {
        tvTitle.text = getString(R.string.exchange_phone_number)
        setOnclickListener(onClickListener, btnBack, btnGetVerificationCode, btnLostPhoneNumber, btnNext)
    }

    override fun initData() {

    }

    val onClickListener = View.OnClickListener{
        when(it.id){
            R.id.btnBack->{
                onBackPressed()
            }
            // Next moves on to VerifyOriginalMobileAct without reading any input from this screen.
            R.id.btnNext->{
                VerifyOriginalMobileAct.start(this)
            }
        }
    }
}
