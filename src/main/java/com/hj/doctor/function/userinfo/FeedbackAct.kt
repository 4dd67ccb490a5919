/*
 * Lets the user submit free-text feedback and shows a red dot while there are unread feedback
 * replies. The dot follows GlobalValues.unreadFeedbackNum. That count is read in initData and
 * again whenever a RefreshUnreadFeedbackEvent with hasRefresh set arrives on the event bus.
 * Submitting posts the trimmed text and closes the screen on success.
 */
package com.hj.doctor.function.userinfo

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.hj.doctor.R
import com.hj.doctor.baiduRecognize.util.ToastUtils
import com.hj.doctor.base.Base2Activity
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.event.RefreshUnreadFeedbackEvent
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.param.SetUserFeedbackParam
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedbackAct : Base2Activity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackAct::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.act_feedback


    override fun initView() {
        registerEventBus()
        setOnclickListener(
            onClickListener,
            findViewById(R.id.btnBack),
            findViewById(R.id.btnFeedbackHistory),
            findViewById(R.id.btnSubmit)
        )
    }

    override fun initData() {
        setUnreadFeedback()
    }

    private fun setUnreadFeedback(){
        // A count of zero or less hides the dot.
        if(GlobalValues.unreadFeedbackNum>0){
            findViewById<View>(R.id.viewRedPoint).visibility=View.VISIBLE
        }else{
            // INVISIBLE rather than GONE keeps the dot's space in the layout, so nearby views do
            // not shift when it toggles.
            findViewById<View>(R.id.viewRedPoint).visibility=View.INVISIBLE
        }
    }

    private fun submit(){
        // Trimming makes whitespace-only input count as empty, so it is rejected below.
        var content=findViewById<EditText>(R.id.edtContent).text.toString().trim()
        if(content.isEmpty()){
            ToastUtils.showShortToast(getString(R.string.please_enter_your_comments_and_suggestions))
            return
        }
        HttpRequest.postMap(this,SetUserFeedbackParam(content),object :ResponseCallBack{
            override fun onSuccess(response: String) {
                ToastUtils.showShortToast(getString(R.string.thanks_for_feedback))
                onBackPressed()
            }

            // On failure the screen stays open with the typed text kept, so it can be sent again.
            override fun onFail(code: Int, errorMessage: String) {
               ToastUtils.showShortToast(errorMessage)
            }
        })
    }

    private val onClickListener: View.OnClickListener = View.OnClickListener {
        when (it.id) {
            R.id.btnBack -> {
                onBackPressed()
            }
            R.id.btnFeedbackHistory -> {
                FeedbackHistoryAct.start(this)
            }
            R.id.btnSubmit->{
                submit()
            }
        }
    }

    /**
     * Delivered on the main thread, so the view can be changed directly; events with hasRefresh
     * false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedRefreshUnreadFeedbackEvent(event: RefreshUnreadFeedbackEvent) {
        if (event.hasRefresh) {
            setUnreadFeedback()
        }
    }
}
