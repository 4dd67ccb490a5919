/*
 * Screen in the phone-number change flow where the user enters a mobile number and a password.
 * Each field has its own TextWatcher that shows its clear button only while the field holds
 * non-blank text. The clear buttons empty their fields through the click listener, which fires the
 * watcher and hides the button again. The back button leaves the screen, and start is the entry
 * point for launching it.
 */
package com.hj.doctor.function.userinfo

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.hj.doctor.R
import com.hj.doctor.base.Base2Activity
import kotlinx.android.synthetic.main.act_verify_orignal_mobile.*

class VerifyOriginalMobileAct : Base2Activity() {
    override fun getLayoutId(): Int {
       return R.layout.act_verify_orignal_mobile
    }

    override fun initData() {

    }

    override fun initView() {
        tvTitle.text=getString(R.string.exchange_phone_number)
        setOnclickListener(onClickListener,btnBack,btnClearMobile,btnClearPassword,btnNext)
        edtMobile.addTextChangedListener(textWatcherMobile)
        edtPassword.addTextChangedListener(textWatcherPwd)
    }
    private val onClickListener= object : View.OnClickListener {
        override fun onClick(v: View?) {
            when(v?.id){
                R.id.btnBack->onBackPressed()
                // Setting "" triggers afterTextChanged on textWatcherMobile, which hides
                // btnClearMobile.
                R.id.btnClearMobile->edtMobile.setText("")
                R.id.btnClearPassword->edtPassword.setText("")
            }
        }

    }
    private val textWatcherMobile = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            var afterTextChanged = s.toString()
            // Blank counts as empty: a field holding only spaces keeps its clear button GONE.
            if (afterTextChanged.trim().length > 0) {
                btnClearMobile.visibility = View.VISIBLE
            } else {
                btnClearMobile.visibility = View.GONE
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }
    private val textWatcherPwd = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            var afterTextChanged = s.toString()
            if (afterTextChanged.trim().length > 0) {
                btnClearPassword.visibility = View.VISIBLE
            } else {
                btnClearPassword.visibility = View.GONE
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    companion object {
        /**
         * Plain intent without extras; the screen needs no input from the caller.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, VerifyOriginalMobileAct::class.java))
        }
    }
}
