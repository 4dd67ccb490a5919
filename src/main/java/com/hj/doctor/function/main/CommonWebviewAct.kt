/*
 * Hosts a WebView that loads a page chosen by intent extras and gives that page a JavaScript
 * bridge. start() writes the type, url and optional title extras, and parseIntent reads them back,
 * then setWebView loads the page. initWebView configures the settings and registers the bridge
 * under the name "android". Through the bridge the page can close this screen, open another page
 * in a new instance without a title bar, or open a share dialog that sends a web page to a WeChat
 * chat or timeline.
 */
package com.hj.doctor.function.main

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings

import com.hj.doctor.R
import com.hj.doctor.base.Base2Activity
import com.hj.doctor.bean.WebShareBean
import com.hj.doctor.function.dialog.ShareBottomDialog
import com.hj.doctor.wxapi.WXShareHelper
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

import kotlinx.android.synthetic.main.act_common_webview.*

class CommonWebviewAct : Base2Activity() {

    private val TAG = "CommonWebviewAct"

    // Defaults to TYPE_URI until parseIntent reads the extra.
    private var type = TYPE_URI

    // Left uninitialized when no URL extra is present; setWebView checks for that before loading.
    lateinit var url: String

    private val onClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.btnBack -> {
                    onBackPressed()
                }
            }
        }
    }

    companion object {
        val TYPE_URI = 1
        val TYPE_HTML = 2
        val TYPE_URI_NO_TITLE = 3

        private val URL = "URL"
        /**
         * Extra keys only have to agree between start() and parseIntent, which both use these
         * constants.
         */
        private val TITLE = "TITILE"
        private val TYPE = "TYPE"

        /**
         * For example, start(ctx, url = "page/a") sends type 1 and no title, so the title view
         * keeps its layout text.
         */
        fun start(context: Context, type: Int = TYPE_URI, url: String, title: String? = null) {
            val intent = Intent(context, CommonWebviewAct::class.java)
            intent.putExtra(TYPE, type)
            intent.putExtra(URL, url)
            if (title != null) {
                intent.putExtra(TITLE, title)
            }
            context.startActivity(intent)
        }
    }

    override fun initView() {
        setOnclickListener(onClickListener, findViewById(R.id.btnBack))

        initWebView()
    }

    override fun initData() {
        parseIntent()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_common_webview
    }

    private fun parseIntent() {
        type = intent.getIntExtra(TYPE, TYPE_URI)
        val t_url = intent.getStringExtra(URL)
        val t_title = intent.getStringExtra(TITLE)
        if (t_url != null) {
            url = t_url
        }

        if (t_title != null) {
            tvTitle.text = t_title
        }

        if (type == TYPE_URI_NO_TITLE) {
            // TYPE_URI_NO_TITLE hides the whole title bar, not just the text.
            clTitle.visibility = View.GONE
        }

        // Loading needs the settings and bridge from initWebView to be in place already, so
        // initView must have run first.
        setWebView()
    }

    private fun initWebView() {
        webView.isVerticalScrollBarEnabled = false
        webView.settings.builtInZoomControls = true
        webView.settings.setSupportZoom(true)
        webView.settings.allowFileAccess = true // 设置允许访问文件数据
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.domStorageEnabled = true // 设置适应Html5的一些方法
        webView.settings.databaseEnabled = true
        webView.settings.javaScriptEnabled = true // 设置是否支持javascript
        // A cached copy is used whenever one exists, even if it has expired; the network is used
        // only when nothing is cached.
        webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK // 设置缓存模式

        // Page scripts reach JsToJava as window.android, and only its @JavascriptInterface methods
        // are callable.
        webView.addJavascriptInterface(JsToJava(), "android")
    }

    private fun setWebView() {
        if (!this::url.isInitialized) {
            return
        }

        var tUrl = url
        if (type == TYPE_URI_NO_TITLE || type == TYPE_URI) {
            tUrl = if (url.startsWith("http")) url else "http://app.example/" + url
        }

        Log.i(TAG, "setWebView: url = $tUrl")

        webView.loadUrl(tUrl)
    }

    private fun showShareDialog(res: WebShareBean) {
        // Decoded each time the dialog is shown and used as the share thumbnail.
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_android_icon)
        ShareBottomDialog.getDialog()
                .setOnCallBack(object : ShareBottomDialog.OnCallBack {

                    override fun onCallBack(view: View?) {
                        when (view?.id) {
                            // Chat goes to WXSceneSession and timeline to WXSceneTimeline; any
                            // other button does nothing.
                            R.id.btnWechat -> WXShareHelper.getInstance.shareWebPage(res, bitmap, SendMessageToWX.Req.WXSceneSession)
                            R.id.btnFriendCircle -> WXShareHelper.getInstance.shareWebPage(res, bitmap, SendMessageToWX.Req.WXSceneTimeline)
                            else -> {

                            }
                        }
                    }

                })
                .show(supportFragmentManager)
    }

    // WebView calls these methods on its own background thread, not the main thread.
    inner class JsToJava {
        //JS调用 Android的方法
        @JavascriptInterface
        fun CloseActivity() {
            finish()
        }

        @JavascriptInterface
        fun OpenActivity(args: String) {
            // args is always prefixed, so the page must pass a relative path; the new screen
            // stacks on top of this one.
            val t_url = "http://app.example/" + args
            CommonWebviewAct.start(this@CommonWebviewAct, TYPE_URI_NO_TITLE, t_url)
        }

        @JavascriptInterface //H5接口调起分享
        fun Share(title: String, content: String, url: String, id: String, group_id: String, user_count: String) {
            var pic = url
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                pic = "http://app.example/$pic"
            }
            val res = WebShareBean(title, "$pic&download=true", content)
            res.id = id
            res.userCount = user_count
            res.groupId = group_id

            showShareDialog(res)
        }

    }
}
