/*
 * Wraps a single IWXAPI instance to send WeChat login and share requests. init must run before any
 * send method, because apiWx is lateinit and using it earlier throws
 * UninitializedPropertyAccessException. The share methods build a WXMediaMessage with a PNG
 * thumbnail, wrap it in a SendMessageToWX.Req carrying the target scene, and hand it to sendReq.
 */
package com.hj.doctor.wxapi

import android.content.Context
import android.graphics.Bitmap
import com.hj.doctor.bean.WebShareBean
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

/**
 * 微信登录、分享
 */
class WXShareHelper private constructor() {
    /**
     * Edge length in pixels of the square thumbnail made by shareBitmap.
     */
    private val THUMB_SIZE = 150

    private var mTargetScene = 0
    lateinit var apiWx: IWXAPI

    companion object {
        /**
         * lazy is synchronised by default, so concurrent first calls still create exactly one
         * helper.
         */
        val getInstance: WXShareHelper by lazy { WXShareHelper() }
    }

    
    /**
     * The signature check is on here, and registerApp must follow creation before requests can be
     * sent.
     */
    fun init( context: Context,appId:String) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        apiWx = WXAPIFactory.createWXAPI(context, appId, true)
        // 将应用的appId注册到微信
        apiWx.registerApp(appId)
    }

    /**
     * The scope asks for user info, and state is returned unchanged in the auth response.
     */
    fun sendLoginReq() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "ExampleApp"
        sendReq(req)
    }

    /**
     * 分享网页类型
     *
     * @param targetScene 分享方式   0 微信 1微信朋友圈
     */
    fun shareWebPage(webShareBean: WebShareBean, thumbData: Bitmap, targetScene: Int) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = webShareBean.url
        val msg = WXMediaMessage(webpage)
        msg.title = webShareBean.title
        msg.description = webShareBean.content
        // bmpToByteArray recycles thumbData, so the caller must not draw or reuse that bitmap
        // afterwards.
        msg.thumbData = bmpToByteArray(thumbData, true)
        val req = SendMessageToWX.Req()
        req.message = msg
        req.scene = targetScene
        sendReq(req)
    }

    //分享图片
    fun shareBitmap(bitmap: Bitmap, targetScene: Int) {
        val imgObj = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj

        // 设置缩略图
        val thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)
        bitmap.recycle()
        msg.thumbData = bmpToByteArray(thumbBmp, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = targetScene

        sendReq(req)
    }

    private fun sendReq(req: BaseReq) {
        apiWx.sendReq(req)
    }


    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) bmp.recycle()
        // The bytes are copied out before close; closing a ByteArrayOutputStream does not discard
        // its buffer.
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    private fun buildTransaction(type: String?): String {
        // With type "img" and a clock reading of 12345 ms, the result is "img12345". A null type
        // yields just "12345".
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }
}
