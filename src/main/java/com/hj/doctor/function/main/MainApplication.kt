package com.hj.doctor.function.main

import android.app.Application
import android.content.Context
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.utils.BaseUtils
import com.hj.doctor.wxapi.WXShareHelper

/**
 * Gives the app-wide Context (getInstance) and runs the set-up every screen relies on.
 */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        BaseUtils.init(this)
        WXShareHelper.getInstance.init(this, GlobalValues.APPID)
    }

    companion object {
        private lateinit var instance: MainApplication

        fun getInstance(): Context = instance
    }
}
