/*
 * Paged list of feedback for one type, either pending or replied. Each getData call posts a
 * GetFeedbackListParam carrying the type and a lastId cursor. A cursor of "0" asks for the first
 * page, and after each non-empty page the cursor becomes the id of that page's last item.
 * Pull-to-refresh resets the cursor, load-more keeps it, and onLazyLoad makes the first request.
 * Tapping an item opens FeedbackDetailAct with that bean.
 */
package com.hj.doctor.function.userinfo

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hj.doctor.R
import com.hj.doctor.baiduRecognize.util.ToastUtils
import com.hj.doctor.base.BaseLazyFragment
import com.hj.doctor.bean.FeedbackHistoryBean
import com.hj.doctor.event.RefreshUnreadFeedbackEvent
import com.hj.doctor.function.adapter.FeedbackHistoryAdapter
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.listener.OnItemClickCallBack
import com.hj.doctor.param.GetFeedbackListParam
import com.hj.doctor.utils.TurnDataUtil
import kotlinx.android.synthetic.main.frag_feedback_history.*

class FeedbackHistoryFrag : BaseLazyFragment() {
    // Used when no arguments were set.
    private var type: Int = GetFeedbackListParam.TO_REPLY
    // The adapter holds this same list object. fillData changes it in place and then notifies the
    // adapter, so it must not be reassigned after initRecycler.
    private lateinit var list : ArrayList<FeedbackHistoryBean>
    private lateinit var mFeedbackHistoryAdapter: FeedbackHistoryAdapter
    // Example: a page whose last item has id "57" sets this to "57", and the next load-more sends
    // "57".
    private var lastId = "0"

    override fun getLayoutId(): Int {
        return R.layout.frag_feedback_history
    }

    override fun initView() {
        // Reads back the type stored by getFragment, keeping the current value if the key is
        // absent.
        arguments?.let { type = it.getInt("type", type) }
        initRecycler()
        smartRefresh.setOnRefreshListener{
            lastId = "0"
            getData()
        }
        smartRefresh.setOnLoadMoreListener {
            // Does not reset lastId, so the request continues after the last loaded item.
            getData()
        }
    }

    override fun initData() {
    }

    override fun onLazyLoad() {
        getData()
    }

    private fun finishSmartRefresh(){
        smartRefresh.finishRefresh()
        smartRefresh.finishLoadMore()
    }

    private fun getData(){
        val param = GetFeedbackListParam(type)
        param.lastId = lastId
        // activity!! throws if the fragment is detached when a load starts.
        HttpRequest.postMap(activity!!,param,object : ResponseCallBack{
            override fun onSuccess(response: String) {
                // Every successful load of the replied list posts this event, whatever page was
                // loaded.
                if (type == GetFeedbackListParam.REPLIED){
                    post(RefreshUnreadFeedbackEvent())
                }
                // Ends both indicators, because refresh and load-more share this request.
                finishSmartRefresh()
                // If parsing returns null, fillData is skipped: the list and the load-more state
                // stay unchanged.
                TurnDataUtil.turnToList(response,FeedbackHistoryBean::class.java)?.let { fillData(it) }
            }

            override fun onFail(code: Int, errorMessage: String) {
                // lastId is left unchanged, so a retry asks for the same page.
                finishSmartRefresh()
                ToastUtils.showShortToast(errorMessage)
            }

        })
    }

    private fun fillData(data: List<FeedbackHistoryBean>){
        // lastId "0" means the list is being loaded from the first page again
        if (TextUtils.equals(lastId,"0")){
            list.clear()
            mFeedbackHistoryAdapter.notifyDataSetChanged()
        }
        if (data.isNotEmpty()){
            // id!! throws if the last item of the page has a null id.
            lastId = data[data.size - 1].id!!
            // Example: with 10 items already shown and 10 received, positions 10 to 19 are
            // inserted.
            val positionStart = list.size
            list.addAll(data)
            mFeedbackHistoryAdapter.notifyItemRangeInserted(positionStart,data.size)
        }
        // An empty page turns load-more off. Only a later non-empty result, such as one from a
        // refresh, turns it back on.
        smartRefresh.setEnableLoadMore(data.isNotEmpty())
    }

    private fun initRecycler(){
        list = ArrayList()
        val manager = LinearLayoutManager(context)
        mFeedbackHistoryAdapter = FeedbackHistoryAdapter(context!!, list).apply {
            setItemClickCallBack(object : OnItemClickCallBack{
                override fun onItemClick(view: View, position: Int) {
                    FeedbackDetailAct.start(context,list[position])
                }

            })
        }
        rcQuestion.layoutManager = manager
        rcQuestion.adapter = mFeedbackHistoryAdapter
    }

    companion object{
        /**
         * The type is set on the field directly, so it is already correct before initView runs.
         */
        fun getFragment(type : Int) : FeedbackHistoryFrag{
            val frag = FeedbackHistoryFrag()
            // The type is kept in the arguments too, so a fragment that the system recreates
            // reads it back in initView.
            frag.type = type
            frag.arguments = Bundle().apply { putInt("type", type) }
            return frag
        }
    }
}
