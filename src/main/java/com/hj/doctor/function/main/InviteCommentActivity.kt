/*
 * Loads the friend vote counts for a plant and shows either an empty invite prompt or three
 * progress bars with vote totals and percentages. It also lets the user share the plant's report
 * to WeChat. onCreate creates and registers the WeChat API before the views and data load, so
 * apiWx is ready for any later share. initData reads the plant and report ids from the launching
 * intent, getCommentData posts the request, and fillData renders the parsed bean. Either invite
 * button opens ShareDialog, and the option chosen there picks the WeChat scene that is passed to
 * startShare.
 */
package com.hj.doctor.function.main

import android.os.Bundle
import android.util.Log
import android.view.View
import com.google.gson.Gson
import com.hj.doctor.R
import com.hj.doctor.base.BaseActivity
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.bean.InviteCommentBean
import com.hj.doctor.function.dialog.ShareDialog
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.param.GetInviteCommentParam
import com.hj.doctor.recognizePlant.util.FileTools
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_invite_comment.*

class InviteCommentActivity : BaseActivity() {
    lateinit var apiWx: IWXAPI
    private val TAG = "InviteCommentAct"
    private var mPlantId = ""
    private var mPlantName = ""
    private var mReportId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_invite_comment)
        apiWx = WXAPIFactory.createWXAPI(this, GlobalValues.APPID, true)
        apiWx.registerApp(GlobalValues.APPID)

        initViewAndEvent()
        initData()
    }

    private fun initViewAndEvent() {
        btnBack.setOnClickListener(this)

        tv_invite1.setOnClickListener(this)
        tv_invite2.setOnClickListener(this)
    }

    private fun initData(){
        tvTitle.text = "好友评论"
        // Missing extras become empty strings. An empty plant id stops getCommentData from sending
        // any request, while an empty report id still goes into the shared page link.
        mPlantId = intent.getStringExtra("plant_id") ?: ""
        mPlantName = intent.getStringExtra("plant_name") ?: ""
        mReportId = intent.getStringExtra("report_id") ?: ""
        getCommentData()
    }

    private fun getCommentData(){
        if(mPlantId.isEmpty()) return

        val param = GetInviteCommentParam(mPlantId)
        HttpRequest.postMap(this, param, object : ResponseCallBack {
            override fun onSuccess(response: String) {
                Log.i(TAG, "GetInviteCommentParam(), onSuccess: " + response)
                // Gson returns null for an empty body, which is why the bean is checked before
                // fillData.
                val bean = Gson().fromJson(response, InviteCommentBean::class.java)
                if (null != bean) {
                    fillData(bean)
                }
            }

            override fun onFail(code: Int, errorMessage: String) {
                Log.e(TAG, "${errorMessage}(${code})")
            }
        })
    }

    private fun fillData(data: InviteCommentBean){
        if(data.select1 == "0" && data.select2 == "0" && data.select3 == "0"){ // 空白的
            line_invite_comment_empty.visibility = View.VISIBLE
            line_invite_comment_not_empty.visibility = View.GONE
            tv_invite1.text = "立即邀请"
        }else{ // 分数
            line_invite_comment_empty.visibility = View.GONE
            line_invite_comment_not_empty.visibility = View.VISIBLE
            tv_invite2.text = "继续邀请好友点评"

            tv_cur_date.text = "统计截止时间: ${GlobalValues.getCurYearMonthDay2()}"

            // 计算进度
            val select1 = data.select1.toFloat()
            // Vote counts arrive as strings and are parsed here, so a non-numeric value throws
            // NumberFormatException.
            val select2 = data.select2.toFloat()
            val select3 = data.select3.toFloat()
            val total = select1 + select2 + select3
            // Percentages are truncated and the third one takes the remainder, so the three always
            // sum to 100. For 60, 30 and 1 votes the total is 91, which gives 65, 32 and 100 - 65
            // - 32 = 3.
            val progress1 = (select1 / total * 100).toInt()
            val progress2 = (select2 / total * 100).toInt()
            val progress3 = 100 - progress1 - progress2

            pb_select1.progress = progress1
            pb_select2.progress = progress2
            pb_select3.progress = progress3

            tv_select1_total_ticket.text = "${data.select1}票"
            tv_select2_total_ticket.text = "${data.select2}票"
            tv_select3_total_ticket.text = "${data.select3}票"

            tv_select1_percentage.text = "${progress1}%"
            tv_select2_percentage.text = "${progress2}%"
            tv_select3_percentage.text = "${progress3}%"
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btnBack -> {
                finish()
            }

            R.id.tv_invite1, R.id.tv_invite2 -> {
                showShareDialog()
            }

            else -> {
            }
        }
    }

    private fun showShareDialog() {
        // Only the two WeChat option views lead to a share, and any other view id from the dialog
        // does nothing. The dialog cannot be dismissed by touching outside it.
        ShareDialog.getDialog().setOnCallBack(object : ShareDialog.OnCallBack {
            override fun onCallBack(view: View?) {
                when(view!!.id){
                    R.id.line_wechat_forward -> {
                        startShare(SendMessageToWX.Req.WXSceneSession)
                    }
                    R.id.line_wechat_friends -> {
                        startShare(SendMessageToWX.Req.WXSceneTimeline)
                    }
                }

            }
        }).setOutCancel(false).show(supportFragmentManager)
    }

    private fun startShare(type: Int) {
        // If the WeChat app is not installed, the user gets a toast and no request is sent.
        if (!apiWx.isWXAppInstalled) {
            GlobalValues.toast("您还未安装微信客户端!")
            return
        }

        val wxWebpage = WXWebpageObject()
        wxWebpage.webpageUrl = "http://app.plantreport.example/plant_test_score.aspx?id=$mReportId"
        val msg = WXMediaMessage(wxWebpage)

        msg.title = "植物体检报告分享"
        // The description and thumbnail are filled inside try, so a failure in either, such as
        // converting the shared bitmap, is only logged. The request is still sent with whatever
        // fields were already set.
        try {
            if (null != GlobalValues.userInfo) {
                msg.description = "${GlobalValues.userInfo?.userName}:刚给我的${mPlantName}做了个体检，来看看我养的如何。"
            } else {
                msg.description = getString(R.string.about_us_content)
            }
            msg.thumbData = FileTools.convertToBytes(GlobalValues.gBitmap)
        } catch (e: Exception) {
            Log.e(TAG, "startShare: ${e.printStackTrace()}")
        }
        val req = SendMessageToWX.Req()
        req.message = msg
        // The scene comes from the dialog choice: WXSceneSession for a chat and WXSceneTimeline
        // for the moments feed.
        req.scene = type
        apiWx.sendReq(req)
    }

    private val str_test = "{\"select3\":\"1\",\"select2\":\"30\",\"select1\":\"60\"}"
}
