package com.hj.doctor.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus

/**
 * Page of a FragmentPagerAdapter(fm): initView() and initData() run once the view exists, and
 * onLazyLoad() runs once, the first time the page is visible to the user.
 */
abstract class BaseLazyFragment : Fragment() {

    private var isLoaded = false

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun onLazyLoad()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        lazyLoad()
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lazyLoad()
    }

    @Suppress("DEPRECATION")
    private fun lazyLoad() {
        if (!isLoaded && userVisibleHint && view != null) {
            isLoaded = true
            onLazyLoad()
        }
    }

    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }
}
