/*
 * Handles HMS push callbacks, and every override first delegates to HmsMessageService. Only
 * message receipt and token refresh do anything more: a received message is only logged. A
 * refreshed token that is non-empty is passed to PushUtils as the register id, with register type
 * 2. A null or empty token is only logged.
 */
package com.hj.doctor.receiver

import android.text.TextUtils
import android.util.Log

import com.example.pushmodule.PushUtils
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

/**
 * 处理华为消息
 *
 */
class HuaweiService : HmsMessageService() {

    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        Log.i("PUSH_ERROR", "onMessageReceived is called")
    }

    override fun onMessageSent(msgId: String?) {
        super.onMessageSent(msgId)
    }

    override fun onSendError(msgId: String?, exception: Exception?) {
        super.onSendError(msgId, exception)
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        Log.i("PUSH_ERROR", "received refresh token")
        //判断token是否为空
        if (!TextUtils.isEmpty(token)) {
            //标识厂商
            PushUtils.setRegisterType(2)
            // token!! cannot throw here, since TextUtils.isEmpty returns true for null.
            PushUtils.setRegisterId(token!!)
        }

    }

    override fun onTokenError(e: Exception?) {
        super.onTokenError(e)
    }

    override fun onMessageDelivered(msgId: String?, exception: Exception?) {
        super.onMessageDelivered(msgId, exception)
    }
}
