/*
 * Collects a sex and a birthday through two picker dialogs, then opens a web page showing a
 * constellation result for them. Each dialog callback stores its choice in the nullable fields and
 * echoes it into a TextView. Choices can be changed any number of times, and the last one wins.
 * The start button checks that both were chosen, then builds the query string and hands it to the
 * web view screen. Nothing is opened until that button is pressed.
 */
package com.hj.doctor.function.userinfo

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.hj.doctor.R
import com.hj.doctor.baiduRecognize.util.ToastUtils
import com.hj.doctor.base.Base2Activity
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.function.dialog.ChooseBirthdayDialog
import com.hj.doctor.function.dialog.ChooseSexDialog
import com.hj.doctor.function.main.CommonWebviewAct

class ConstellationAct : Base2Activity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ConstellationAct::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.act_constellation

    override fun initView() {
        setOnclickListener(
            onClickListener,
            findViewById(R.id.btnBack),
            findViewById(R.id.btnChooseSex),
            findViewById(R.id.btnChooseBirthday),
            findViewById(R.id.btnStartTest)
        )
    }

    override fun initData() {

    }

    private fun constellationResult() {
        // The query carries the stored sex value and the birthday joined as year-month-day, e.g.
        // the strings 1990, 05 and 08 give birthday=1990-05-08; the remaining flags are fixed.
        val uri =
            "http://admin.service.example/" + "Constellation.aspx?sex=${sex}&birthday=${year}-${month}-${day}&share=true&test=false&hide=false"
        CommonWebviewAct.start(
            this@ConstellationAct,
            CommonWebviewAct.TYPE_URI,
            uri
        )
    }

    /**
     * All four stay null until the matching dialog reports a choice; the start button reads them
     * to decide whether to proceed.
     */
    private var sex: Int? = null
    private var year: String? = null
    private var month: String? = null
    private var day: String? = null


    private fun chooseSex() {
        ChooseSexDialog.getDialog().setOnCallBack(object :
            ChooseSexDialog.OnCallBack {
            override fun onCallBack(view: View?, sex: Int) {
                this@ConstellationAct.sex = sex
                // Any value other than GlobalValues.male is shown as female.
                if (sex == GlobalValues.male) {
                    findViewById<TextView>(R.id.tvSex).text = getString(R.string.male)
                } else {
                    findViewById<TextView>(R.id.tvSex).text = getString(R.string.female)
                }

            }
        }).show(supportFragmentManager)
    }

    private fun chooseBirthday() {
        ChooseBirthdayDialog.getDialogFrag()
            .setOnCallBack(object : ChooseBirthdayDialog.OnCallBack {
                override fun onCallBack(
                    view: View?,
                    year: String,
                    month: String,
                    day: String
                ) {
                    // All three parts are set together in this callback, which is why the start
                    // check only needs to look at year.
                    this@ConstellationAct.year = year
                    this@ConstellationAct.month = month
                    this@ConstellationAct.day = day
                    findViewById<TextView>(R.id.tvBirthday).text =
                        year + getString(R.string.year) + month + getString(R.string.month) + day + getString(
                            R.string.day
                        )
                }
            })
            .show(supportFragmentManager)
    }

    val onClickListener: View.OnClickListener = View.OnClickListener {
        when (it.id) {
            R.id.btnBack -> {
                onBackPressed()
            }
            R.id.btnChooseSex -> {
                chooseSex()
            }

            R.id.btnChooseBirthday -> {
                chooseBirthday()
            }
            R.id.btnStartTest -> {
                // Sex is checked first, so with nothing chosen only the sex prompt appears.
                if (sex == null) {
                    ToastUtils.showShortToast(getString(R.string.please_choose_your_sex))
                    return@OnClickListener
                } else if (year == null) {
                    ToastUtils.showShortToast(getString(R.string.please_choose_your_birthday))
                    return@OnClickListener
                }
                constellationResult()
            }
        }
    }
}
