/*
 * Shows a search box with a flex-wrapped list of past search terms, and opens a web page for a
 * chosen term. The history is kept twice: historySet, an insertion-ordered set loaded from and
 * written back to SharedPreferences, and listHistory, its reversed copy that the adapter displays.
 * Every change must update both and then notify historyAdapter. initRecycler must have run before
 * getHistory, because turnSetToList fills listHistory and notifies historyAdapter, and both are
 * created there. A search uses the typed text, or else the hint (the default keyword from the
 * launching intent), records it in the history and opens the web page.
 */
package com.hj.doctor.function.main

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.hj.doctor.R
import com.hj.doctor.base.Base2Activity
import com.hj.doctor.function.adapter.FlowerSearchAdapter
import com.hj.doctor.listener.ItemClickCallBack
import com.hj.doctor.utils.SharedPreferencesUtil
import kotlinx.android.synthetic.main.act_flower_search.*
import java.net.URLEncoder

/**
 * 搜索页面
 */
class SearchFlowerAct : Base2Activity() {

    companion object {
        private const val Keyword = "Keyword"    //默认搜索关键字

        fun start(context: Context, keyWord: String) {
            // The extra key comes from keyword, which returns the constant Keyword, the same key
            // getDefaultKeyword reads back.
            Intent(context, SearchFlowerAct::class.java).putExtra(keyword, keyWord)
                    .let { context.startActivity(it) }
        }

        val keyword: String
            get() = Keyword
    }

    /**
     * LinkedHashSet drops duplicates and keeps first-insertion order, so searching an existing
     * term again does not move it to the front.
     */
    private val historySet = LinkedHashSet<String>()    //本地搜索记录缓存
    private lateinit var listHistory: ArrayList<String> //搜索记录展示
    private lateinit var historyAdapter: FlowerSearchAdapter

    /**
     * Preference key under which historySet is stored.
     */
    private val SaveMode = "History"

    override fun getLayoutId(): Int {
        return R.layout.act_flower_search
    }

    override fun initView() {
        setOnclickListener(onClickListener, btnBack, btnSearch, btnClearRecord)
        initRecycler()
        initEditSearch()
        showSoftInput()             //搜索框默认聚焦弹出键盘
    }

    override fun initData() {
        getHistory()
        getDefaultKeyword()
    }

    /**
     * 获取默认搜索关键字
     */
    private fun getDefaultKeyword() {
        val stringExtra = intent.getStringExtra(Keyword)
        edtSearch.hint = stringExtra
    }

    /**
     * 获取本地历史搜索记录
     */
    private fun getHistory() {
        val stringSet = SharedPreferencesUtil.getStringSet(SaveMode, emptySet())
        historySet.clear()
        historySet.addAll(stringSet)
        //有序展示历史 逆序
        turnSetToList()
    }

    /**
     * 将set转换成list展示到界面
     */
    private fun turnSetToList() {
        // Rebuilds the list from scratch and reverses it, so the latest-inserted term shows first;
        // for example, the set [a, b, c] is displayed as c, b, a.
        listHistory.clear()
        listHistory.addAll(historySet)
        // 反转list
        listHistory.reverse()
        historyAdapter.notifyDataSetChanged()
    }

    /**
     * 追加记录
     */
    private fun addHistory(keyWord: String) {
        // A duplicate keyword leaves the set unchanged, but the list is still rebuilt and the set
        // saved again.
        historySet.add(keyWord)
        turnSetToList()
        //同步到本地存储
        synchronizeShare()
    }

    /**
     * 同步历史改变到本地存储
     */
    private fun synchronizeShare() {
        SharedPreferencesUtil.put(SaveMode, historySet)
    }

    //------------------------- 软键盘 start -------------------------------

    /**
     * 软键盘显示
     */
    private fun showSoftInput() {
        edtSearch.isFocusable = true
        edtSearch.isFocusableInTouchMode = true
        edtSearch.requestFocus()
        // ALWAYS_VISIBLE asks the window to show the keyboard when it gets focus, together with
        // the focus request above.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftInput() {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(edtSearch.windowToken, 0)
    }

    //------------------------- 软键盘 end -------------------------------

    //#################### 业务 start ####################

    private fun initEditSearch() {
        edtSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action is handled and consumed with true; any other action
                // returns false so the default handling goes on.
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        getSearchData()
                        return true
                    }
                }

                return false
            }

        })
    }

    /**
     * 搜索
     */
    private fun getSearchData() {
        // Typed text takes priority over the hint; if both are empty after trimming, no search
        // runs.
        val defaultKeyword = edtSearch.hint.toString().trim()
        val string = edtSearch.text.toString().trim()
        if (!TextUtils.isEmpty(string)) {
            doSearch(string)
            return
        }

        if (!TextUtils.isEmpty(defaultKeyword)) {
            doSearch(defaultKeyword)
            return
        }

    }

    /**
     * 执行搜索逻辑
     */
    private fun doSearch(text: String) {
        addHistory(text)
        // The keyword is URL-encoded as UTF-8, so spaces and non-ASCII characters survive in the
        // query string.
        val url = "pages/flower_channel_search.aspx?keyword=${URLEncoder.encode(text, "UTF-8")}"
        CommonWebviewAct.start(this, CommonWebviewAct.TYPE_URI, url)
    }

    //---------------------------- 初始化子视图 start ----------------------------------

    /**
     * 删除历史搜索记录
     * @param position 单独删除单个记录时的position; -1 would be delete all
     */
    private fun deleteHistory(position: Int = -1) {
        // position indexes listHistory, the reversed display order, so the entry is removed from
        // the set by value, not by index.
        if (position != -1) {
            historySet.remove(listHistory[position])
            listHistory.removeAt(position)
        } else {
            listHistory.clear()
            historySet.clear()
        }

        //同步到本地
        synchronizeShare()
        // The list was edited in place, so the adapter is notified directly instead of rebuilding
        // it through turnSetToList.
        historyAdapter.notifyDataSetChanged()
    }

    //历史搜索Recycler
    private fun initRecycler() {
        // listHistory must exist before the adapter is built, because the adapter is handed this
        // list and later in-place changes reach the screen through notifyDataSetChanged.
        listHistory = ArrayList()
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        flexboxLayoutManager.alignItems = AlignItems.FLEX_START
        rcSearchHistory.layoutManager = flexboxLayoutManager
        historyAdapter = FlowerSearchAdapter(this, listHistory)
        rcSearchHistory.adapter = historyAdapter
        // btnDelete removes a single entry; tvHistory searches that term again, which leaves the
        // set unchanged because the term is already in it.
        historyAdapter.setOnItemClickCallBack(object : ItemClickCallBack {
            override fun onClick(v: View, position: Int) {
                when (v.id) {
                    R.id.btnDelete -> {
                        deleteHistory(position)
                    }

                    R.id.tvHistory -> {
                        doSearch(listHistory[position])
                    }
                }
            }
        })
    }

    //---------------------------- 初始化子视图 end ----------------------------------

    /**
     * 点击事件处理
     */
    private val onClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.btnBack -> {
                    onBackPressed()
                }
                R.id.btnSearch -> {
                    getSearchData()
                }
                R.id.btnClearRecord -> {
                    // With no argument, position defaults to -1, which clears the whole history.
                    deleteHistory()
                }
            }
        }
    }
    //#################### 业务 end ####################

    override fun onDestroy() {
        // Hides the keyboard tied to edtSearch's window, which showSoftInput made always visible.
        hideSoftInput()
        super.onDestroy()
    }

}
