/*
 * Receives the WeChat SDK's callbacks for login and share results and turns them into app state.
 * onCreate and onNewIntent pass the incoming intent to IWXAPI.handleIntent, which reports results
 * through onReq or onResp. A successful auth response stores its code in wxRespCode and posts it
 * as a WXLoginEvent on EventBus, while every other outcome finishes the activity. getWxIdAndToken
 * sends wxRespCode to the server and passes the returned id and token to
 * handleAfterWxLoginSuccess, which writes them to GlobalValues and the "loginToken" preferences.
 * EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.hj.doctor.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.example.pushmodule.PushUtils
import com.google.gson.Gson
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.bean.wechatLoginBean
import com.hj.doctor.event.WXLoginEvent
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.param.GetWechatLoginParam
import com.hj.doctor.param.SetPushFactionParam
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null
    private var mGson: Gson? = null
    /**
     * Stays empty until onResp receives a successful auth response; getWxIdAndToken sends whatever
     * value it holds at that moment.
     */
    private var wxRespCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The signature check is off. api must be set here before onNewIntent runs, because
            // onNewIntent dereferences it with !!.
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
            api!!.handleIntent(intent, this)

            //注册eventbus
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            // If creating the API or handling the intent throws, the activity closes; mGson is
            // still assigned below because it sits outside the try.
            Log.v(TAG, "onCreate():errMsg:[${e.message}]")
            e.printStackTrace()
            this.finish()
        }

        mGson = Gson()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // handleIntent returns whether the SDK recognised the intent as one of its own.
        val handled: Boolean = api!!.handleIntent(intent, this)
        finish()
        Log.v(TAG, "onNewIntent():handled:$handled")
        if (!handled) {
            finish()
        }
    }

    /**
     * Incoming requests from WeChat are only logged, and the activity closes.
     */
    override fun onReq(req: BaseReq) {
        Log.v(TAG, "enter inot onReq(), openid=" + req.openId)
        finish()
        req.type
    }

    private fun getWxIdAndToken() {
        try {
            val userParam = GetWechatLoginParam(
                wxRespCode, GlobalValues.GTClientid, "1"
            )
            HttpRequest.postMap(this, userParam, object : ResponseCallBack {
                override fun onSuccess(response: String) {
                    Log.i(TAG, "getWxIdAndToken: response received")
                    // Gson returns null for an empty body, so the null check skips the login step
                    // instead of reading fields from a missing bean.
                    val bean = Gson().fromJson(response, wechatLoginBean::class.java)
                    if (bean != null) {
                        handleAfterWxLoginSuccess(bean.id, bean.token, "")
                    }
                }

                override fun onFail(code: Int, errorMessage: String) {
                    Log.e(TAG, errorMessage)
                }
            })
        } catch (e: Exception) {
            e.message
            e.printStackTrace()
            Log.e(TAG, "getWxIdAndToken: exception -> $Unit")
        }
    }


    /**
     * The globals are set before the preferences are written so that in-memory and stored login
     * state match. The follow-up calls run only after the token is saved, and the result is set
     * last.
     */
    fun handleAfterWxLoginSuccess(id: String, token: String, noticeSwitch: String) {
        GlobalValues.userLoginId = id
        GlobalValues.userLoginToken = token
        GlobalValues.bHasLogined = true
        GlobalValues.isFirstUserLogin = "1"

        val sharedPreferences = getSharedPreferences("loginToken", MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("userId", id)
        editor.putString("userToken", token)
        editor.putString("isFirstUserLogin", GlobalValues.isFirstUserLogin)
        // commit writes synchronously, so the values are on disk before the follow-up steps run;
        // its boolean result is ignored.
        editor.commit()

        sendPushId()

        getGwIDAndSave()

        sendUpdateMsg()
        setResult(Activity.RESULT_OK, intent)
    }

    private fun sendPushId() {
        val param = SetPushFactionParam()

        param.clientid = PushUtils.registerId
        param.faction = PushUtils.registerType
    }

    override fun onResp(resp: BaseResp) {
        Log.i(TAG, "enter inot onResp(), and type = " + resp.type + ", errCode=" + resp.errCode)
        when (resp.errCode) {
            // Unsupported, denied and cancelled results close the screen without posting any
            // event, so subscribers never hear about them.
            BaseResp.ErrCode.ERR_UNSUPPORT, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL -> this@WXEntryActivity.finish()
            BaseResp.ErrCode.ERR_OK -> try {
                if (resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
                    //登录回调
                    wxRespCode = (resp as SendAuth.Resp).code
                    // The activity stays open on this path; subscribers take the code from the
                    // event.
                    EventBus.getDefault().post(WXLoginEvent(wxRespCode))
                    Log.i(TAG, "\n\ncode received")
                    Log.i(TAG, "errCode = ${resp.errCode}")
                } else {
                    //分享回调
                    Log.i(
                        TAG,
                        "handleAfterWxLoginSuccess: GlobalValues.gQuestId=" + GlobalValues.gQuestId
                    )
                    val bThridLogin = GlobalValues.gQuestId.isEmpty()
                    if (!bThridLogin) {
                        if (GlobalValues.gQuestId == "4") {

                        }
                    }
                    // Non-auth (share) responses always close after logging, whatever gQuestId
                    // holds.
                    this@WXEntryActivity.finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                this@WXEntryActivity.finish()
            }
            else -> this@WXEntryActivity.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //反注册eventbus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object {
        private const val WEIXIN_OPENID_KEY = "wx_openid_key"
        private const val WEIXIN_ACCESS_TOKEN_KEY = "wx_access_token_key"
        private const val WEIXIN_REFRESH_TOKEN_KEY = "wx_refresh_token_key"
        private const val TIMELINE_SUPPORTED_VERSION = 0x21020001
    }

    private val TAG = "WXEntryActivity_Log"

    private fun sendUpdateMsg() {
    }

    fun getGwIDAndSave() {
    }
}
