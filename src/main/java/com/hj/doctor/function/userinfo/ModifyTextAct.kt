/*
 * Lets the user edit one profile text, either the nickname or the introduction, chosen by the
 * ENTER_TYPE extra. parseIntent fills the editor from DEFAULT_CONTENT, picks the title and a
 * length cap, and then initModifyView applies that cap. Pressing Finish trims the text and sends
 * it through HttpRequest.postMap in the matching field of UpdateUserInfoParam. Only on success is
 * it returned to the caller under MODIFYIED_CONTENT with RESULT_OK before the screen closes.
 */
package com.hj.doctor.function.userinfo

import android.content.Intent
import android.text.InputFilter
import android.view.View
import com.hj.doctor.R
import com.hj.doctor.baiduRecognize.util.ToastUtils
import com.hj.doctor.base.Base2Activity
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.param.UpdateUserInfoParam
import kotlinx.android.synthetic.main.act_modify_text.*

class ModifyTextAct : Base2Activity() {
    companion object {
        val TYPE_NICK_NAME = 1
        val TYPE_INTRODUCTION = 2
        val ENTER_TYPE = "ENTER_TYPE"
        val DEFAULT_CONTENT = "DEFAULT_CONTENT"
        val MODIFYIED_CONTENT = "MODIFYIED_CONTENT"
    }

    // Maximum characters for each type; limit holds whichever one parseIntent picked.
    private val NicknameLimit = 8
    private val InstructionLimit = 18
    private var limit = NicknameLimit;
    private lateinit var content: String
    private var type = TYPE_NICK_NAME
    override fun initView() {
        setOnclickListener(onClickListener, btnBack, btnEdit)
        btnEdit.text = getString(R.string.finish)
    }

    override fun initData() {
        parseIntent()

    }

    override fun getLayoutId(): Int {
        return R.layout.act_modify_text
    }

    private fun parseIntent() {

        // Any value other than TYPE_NICK_NAME, including unknown ones, takes the introduction
        // branch below with the 18-character cap.
        type = intent.getIntExtra(ENTER_TYPE, TYPE_NICK_NAME)
        val content = getIntent().getStringExtra(DEFAULT_CONTENT)
        if (content != null) {
            edtContent.setText(content)
        }
        if (type == TYPE_NICK_NAME) {
            limit = NicknameLimit
            tvTitle.setText(getString(R.string.modify_nickname))
        } else {
            limit = InstructionLimit
            tvTitle.setText(getString(R.string.modify_introduction))
        }
        initModifyView()
    }

    private fun initModifyView() {
        // LengthFilter rejects input past limit, so a nickname stops at 8 characters; assigning
        // the array replaces any filters already on the view.
        edtContent.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(limit))
        tvContentLimit.setText("$limit")
    }

    private val onClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.btnBack -> onBackPressed()
                R.id.btnEdit -> {
                    // Trimming sends "  Tom " as "Tom", and text of only spaces becomes empty, so
                    // no request is made.
                    content = edtContent.text.toString().trim()
                    if (content.length == 0) {
                        return
                    }
                    updateUserInfo()
                }
            }
        }

    }

    private fun updateUserInfo() {
        val param = UpdateUserInfoParam();
        if (type == TYPE_NICK_NAME) {
            param.name = content
        } else {
            param.signature = content
        }
        HttpRequest.postMap(this, param, object : ResponseCallBack {
            override fun onSuccess(response: String) {
                setResult()
            }

            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
            }
        })
    }

    // The content field read here is the trimmed text captured at the click, not the prefilled
    // value.
    private fun setResult() {
        val intent = Intent()
        intent.putExtra(MODIFYIED_CONTENT, content)
        setResult(RESULT_OK, intent)
        finish()
    }
}
