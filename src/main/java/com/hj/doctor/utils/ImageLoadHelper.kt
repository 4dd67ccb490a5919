/*
 * Wraps Glide: a with overload picks a RequestManager, then loadToImage loads a URI into an
 * ImageView. Each overload stores a manager only for a non-null target that is not finishing,
 * destroyed, removing or detached. Otherwise any earlier manager is kept. Typical use is init(),
 * then with on the host, then loadToImage.
 */
package com.hj.doctor.utils

import android.app.Activity
import android.content.Context
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * 图片加载帮助类
 */
class ImageLoadHelper {

    lateinit var requestManager: RequestManager

    /**
     * Only null is checked here, so a finishing Activity typed as Context still reaches Glide.
     */
    infix fun with(context: Context?): ImageLoadHelper {
        if (context != null) {
            requestManager = Glide.with(context)
        }
        return this
    }

    infix fun with(activity: Activity?): ImageLoadHelper {
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            requestManager = Glide.with(activity)
        }
        return this
    }

    infix fun with(fragmentActivity: FragmentActivity?): ImageLoadHelper {
        if (fragmentActivity != null && !fragmentActivity.isFinishing && !fragmentActivity.isDestroyed) {
            requestManager = Glide.with(fragmentActivity)
        }
        return this
    }

    infix fun with(fragment: Fragment?): ImageLoadHelper {
        if (fragment != null && !fragment.isRemoving && !fragment.isDetached) {
            requestManager = Glide.with(fragment)
        }
        return this
    }

    fun loadToImage(uri: Any?, view: ImageView) {
        // If no manager was ever set, the load is skipped silently instead of throwing on the
        // lateinit field.
        if (!this::requestManager.isInitialized) {
            return
        }
        requestManager.load(uri).into(view)
    }

    // 未初始化时返回 null
    fun getRequestManger(): RequestManager? {
        if (!this::requestManager.isInitialized) {
            return null
        }
        return requestManager
    }

    companion object {
        fun init(): ImageLoadHelper {
            return ImageLoadHelper()
        }
    }

}
