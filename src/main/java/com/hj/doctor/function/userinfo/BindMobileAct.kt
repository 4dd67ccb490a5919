/*
 * Shows the bind-mobile form, where a TextWatcher on the mobile field shows or hides the clear
 * button as the user types. Back, clear and next share one click listener, which acts only on
 * back.
 */
package com.hj.doctor.function.userinfo

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.hj.doctor.R
import com.hj.doctor.base.Base2Activity
import kotlinx.android.synthetic.main.act_bind_mobile.*

class BindMobileAct : Base2Activity(){

    companion object{
        fun start(context: Context){
            context.startActivity(Intent(context, BindMobileAct::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_bind_mobile
    }

    override fun initView() {
        setOnclickListener(onClickListener, btnBack, btnClearMobile, btnNext)
        //只在输入了手机号码时显示清除按钮
        edtMobile.addTextChangedListener(textWatcher)
    }

    override fun initData() {

    }

    private val onClickListener = View.OnClickListener {
        when(it.id){
            R.id.btnBack->{
                onBackPressed()
            }
        }
    }

    private val textWatcher = object : TextWatcher{
        // Runs after every edit and trims whitespace first, so "  " hides the clear button while
        // "1" shows it.
        override fun afterTextChanged(s: Editable?) {
            val mobileNum = s.toString()
            if(mobileNum.trim().isNotEmpty()){
                btnClearMobile.visibility = View.VISIBLE
            }else{
                btnClearMobile.visibility = View.GONE
            }
        }

        // The before-change and on-change callbacks are required by TextWatcher but stay empty,
        // since the visibility check needs only the final text.
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }
}
