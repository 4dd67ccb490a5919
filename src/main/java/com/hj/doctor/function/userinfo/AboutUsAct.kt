/*
 * Shows the About Us screen: a fixed layout whose title comes from a string resource, and whose
 * only handled tap is back, which returns to the previous screen.
 */
package com.hj.doctor.function.userinfo

import android.content.Context
import android.content.Intent
import android.view.View

import com.hj.doctor.R
import com.hj.doctor.base.Base2Activity
import kotlinx.android.synthetic.main.act_about_us.*

class AboutUsAct : Base2Activity(){

    companion object{
        /**
         * Opens this screen from any Context with a plain Intent that carries no extras.
         */
        fun start(context: Context){
            context.startActivity(Intent(context, AboutUsAct::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_about_us
    }

    override fun initView() {
        tvTitle.text = getString(R.string.about_us)
        setOnclickListener(onClickListener, btnBack)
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

}
