/*
 * DialogFragment base: the subclass gives a layout and fills it in initView, while window settings
 * wait in fields until onStart copies them onto the window, so setters called after the dialog has
 * started show only on the next onStart.
 */
package com.hj.doctor.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.hj.doctor.R

/**
 * The size, bottom gravity, side/top padding (pixels) and outside-touch cancel set in initView
 * are applied to the dialog window in onStart.
 */
abstract class BaseDialog : DialogFragment() {

    /**
     * Values go straight to Window.setLayout, so WRAP_CONTENT, MATCH_PARENT or a pixel size all
     * work.
     */
    private var width = ViewGroup.LayoutParams.WRAP_CONTENT
    private var height = ViewGroup.LayoutParams.WRAP_CONTENT
    private var isBottom = false
    private var horizontalPadding = 0
    private var verticalPadding = 0
    private var outCancel = true

    abstract fun setUpLayoutId(): Int

    abstract fun initView(rootView: View?, dialogFrag: BaseDialog)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the dialog is created, which is why it sits in onCreate; STYLE_NO_TITLE
        // removes the title area.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(setUpLayoutId(), container, false)
        initView(rootView, this)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(outCancel)
        dialog?.window?.let {
            // Decor padding is the gap between window edge and content: setPadding(20, 0) gives 20
            // px left and right and none top and bottom.
            it.decorView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            if (isBottom) it.setGravity(Gravity.BOTTOM)
            it.setLayout(width, height)
        }
    }

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun showBottom(isBottom: Boolean) {
        this.isBottom = isBottom
    }

    fun setPadding(horizontal: Int, vertical: Int) {
        horizontalPadding = horizontal
        verticalPadding = vertical
    }

    fun setOutCancel(outCancel: Boolean): BaseDialog {
        this.outCancel = outCancel
        return this
    }

    fun show(manager: FragmentManager) {
        // Tags the fragment with the class's simple name.
        show(manager, javaClass.simpleName)
    }

    fun setOnclickListener(listener: View.OnClickListener, vararg views: View) {
        for (view in views) view.setOnClickListener(listener)
    }
}
