/*
 * Shows a splash layout for two seconds, then opens the guide page on a first launch or the main
 * screen otherwise, and finishes itself. A first launch is detected from the "isFirst" flag in the
 * "loginToken" preferences. That flag defaults to true and is set to false right away, so only a
 * run where it was absent sees true.
 */
package com.hj.doctor.function.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.hj.doctor.R

/**
 * 闪屏页面
 */
class SplashActivity : AppCompatActivity() {

    private var mIsFirst = false//是不是第一次打开APP
    private var mDelayHandler: Handler? = null
    private val SPLASH_DELAY = 2000L//闪屏时长

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_splash)

        super.onCreate(savedInstanceState)
        val sp = getSharedPreferences("loginToken", Context.MODE_PRIVATE)
        // The flag is read before it is overwritten, so mIsFirst keeps the old value for
        // mRunnable.
        mIsFirst = sp.getBoolean("isFirst", true)
        val editor = sp.edit()
        editor.putBoolean("isFirst", false)
        editor.apply()//判断是否是第一次开启应用
        mDelayHandler = Handler()
        //延迟SPLASH_DELAY毫秒后跳转
        mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)
    }

    private val mRunnable: Runnable = Runnable {
        // Skips navigation if the activity is already finishing, for example after the user left
        // during the delay.
        if (!isFinishing) {
            if (mIsFirst) {
                val intent = Intent(this@SplashActivity, GuidePageActivity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(this@SplashActivity, MainActivity::class.java)
                startActivity(intent)
            }
            finish()
        }
    }

    override fun onDestroy() {
        // Removing the pending runnable keeps the navigation from firing after the activity is
        // destroyed.
        if (mDelayHandler != null) {
            mDelayHandler!!.removeCallbacks(mRunnable)
        }
        super.onDestroy()
    }

}
