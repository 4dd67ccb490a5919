/*
 * Shows a list of common questions fetched from the server and opens a web page for the one
 * tapped. initRecycler creates the backing list and the adapter. getData posts a question-list
 * request and turns a successful response into QuestionBean items. Those items are copied into the
 * backing list, and then the adapter is told to redraw. Tapping a row builds a relative page path
 * from that item's id and passes it to the web view screen with the common-problem title. A failed
 * request only shows the server's error message as a toast.
 */
package com.hj.doctor.function.userinfo

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hj.doctor.R
import com.hj.doctor.baiduRecognize.util.ToastUtils
import com.hj.doctor.base.Base2Activity
import com.hj.doctor.bean.QuestionBean
import com.hj.doctor.function.adapter.CommonProblemAdapter
import com.hj.doctor.function.main.CommonWebviewAct
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.listener.OnItemClickCallBack
import com.hj.doctor.param.GetQuestionListParam
import com.hj.doctor.utils.TurnDataUtil

class CommonProblemAct : Base2Activity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CommonProblemAct::class.java))
        }
    }

    /**
     * Backing list passed to the adapter; it is assigned only in initRecycler and afterwards
     * refilled in place by fillData.
     */
    private lateinit var list: ArrayList<QuestionBean>
    private lateinit var mCommonProblemAdapter: CommonProblemAdapter
    override fun getLayoutId(): Int = R.layout.act_common_problem

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.common_problem)
        initRecycler()
        setOnclickListener(onClickListener, findViewById(R.id.btnBack))
    }

    override fun initData() {
        getData()
    }

    private fun getData() {
        HttpRequest.postMap(this, GetQuestionListParam(), object :
            ResponseCallBack {
            override fun onSuccess(response: String) {
                // A null result leaves the current list and the screen unchanged.
                var list = TurnDataUtil.turnToList(response, QuestionBean::class.java)
                if (list != null) {
                    fillData(list)
                }
            }

            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
            }
        })
    }

    private fun fillData(data: List<QuestionBean>) {
        // Both fields are lateinit, so initRecycler must have run before a response arrives;
        // otherwise reading list throws.
        list.clear()
        list.addAll(data)
        mCommonProblemAdapter.notifyDataSetChanged()
    }

    private fun initRecycler() {
        val layoutManager = LinearLayoutManager(this)
        list = arrayListOf()
        mCommonProblemAdapter = CommonProblemAdapter(this, list)
        mCommonProblemAdapter.setOnItemClickCallBack(object : OnItemClickCallBack {
            override fun onItemClick(view: View, position: Int) {
                // The id is read from the adapter's own list at the clicked position, e.g. id 12
                // gives pages/questions2.aspx?id=12.
                watchDetail("pages/questions2.aspx?id=${mCommonProblemAdapter.list[position].id}")
            }
        })
        findViewById<RecyclerView>(R.id.rcCommonProblem).apply {
            this.layoutManager = layoutManager
            this.adapter = mCommonProblemAdapter
        }

    }

    private fun watchDetail(uri: String) {
        CommonWebviewAct.start(
            this@CommonProblemAct,
            CommonWebviewAct.TYPE_URI,
            uri,
            getString(R.string.common_problem)
        )
    }

    private val onClickListener: View.OnClickListener = View.OnClickListener {
        when (it.id) {
            R.id.btnBack -> {
                onBackPressed()
            }
        }
    }
}
