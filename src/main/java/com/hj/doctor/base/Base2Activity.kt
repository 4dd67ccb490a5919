/*
 * Base activity: subclasses give a layout id and two init hooks, and get helpers to register with
 * the default EventBus, post to it and set one click listener on many views; onDestroy drops the
 * registration.
 */
package com.hj.doctor.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus

/**
 * onCreate sets getLayoutId() as the content view, then calls initView() and initData().
 */
abstract class Base2Activity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
        initData()
    }

    fun registerEventBus() {
        // Guarded because EventBus throws when the same subscriber is registered twice, so
        // repeated calls are harmless.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    fun setOnclickListener(listener: View.OnClickListener, vararg views: View) {
        for (view in views) view.setOnClickListener(listener)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }
}
