/*
 * Shows one feedback entry passed in by the launching intent. start puts the Parcelable bean under
 * EXTRA_DATA, parseIntent reads it back, and setData fills in the question text, the commit time
 * and, if there is a reply time, the answer.
 */
package com.hj.doctor.function.userinfo

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.hj.doctor.R
import com.hj.doctor.base.Base2Activity
import com.hj.doctor.bean.FeedbackHistoryBean
import kotlinx.android.synthetic.main.act_feedback_detail.*

class FeedbackDetailAct : Base2Activity() {
    // Assigned only when the intent carries the extra, and setData runs only after that
    // assignment, so it never reads this uninitialized.
    private lateinit var data : FeedbackHistoryBean

    companion object{
        val EXTRA_DATA = "EXTRA_DATA"

        fun start(context: Context,bean : FeedbackHistoryBean){
            val intent = Intent(context,FeedbackDetailAct::class.java)
            intent.putExtra(EXTRA_DATA,bean)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        tvTitle.text = getString(R.string.feedback_history)
        setOnclickListener(onClickListener,btnBack)
    }

    override fun initData() {
        parseIntent()
    }

    private fun parseIntent(){
        // With no extra, nothing is filled in and the views keep their layout defaults.
        intent.getParcelableExtra<FeedbackHistoryBean>(EXTRA_DATA)?.let {
            data = it
            setData()
        }
    }

    private fun setData(){
        tvProblemContent.text = data.content
        // The commit_time string is used as a format pattern, with createtime as its only
        // argument.
        tvCommitTime.text = String.format(getString(R.string.commit_time),data.createtime)
        // The answer section is only shown once the feedback has been replied to
        if (!TextUtils.isEmpty(data.replytime)){
            // The answer views exist only after the stub is inflated, so this must come before the
            // two lines below. A ViewStub can be inflated only once, so setData must not run twice
            // on the same screen.
            viewStubAnswer.inflate()
            tvAnswerContent.text = data.reply
            tvAnswerTime.text = data.replytime
        }
    }

    private val onClickListener = View.OnClickListener { v ->
        when(v.id){
            R.id.btnBack -> onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_feedback_detail
    }
}
