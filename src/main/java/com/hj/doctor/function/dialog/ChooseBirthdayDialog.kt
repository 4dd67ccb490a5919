/*
 * Shows a bottom date picker with year, month and day wheels whose value lists are built once,
 * when the dialog is constructed. After the activity is created, initNumberPicker loads those
 * lists into the wheels. It also adds listeners that swap the day list when the month or year
 * changes. Confirm reports the three selected strings through OnCallBack, and any click on the
 * registered buttons closes the dialog.
 */
package com.hj.doctor.function.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.hj.doctor.R
import com.hj.doctor.base.BaseDialog
import com.hj.doctor.views.NumberPickerView
import kotlinx.android.synthetic.main.dialog_choose_birthday.view.*
import java.util.Calendar

class ChooseBirthdayDialog : BaseDialog() {

    private var onCallBack: OnCallBack? = null
    /**
     * Holds the year strings from 1950 through the current year; these are the fixed option lists
     * shared by the wheels.
     */
    private var years: Array<String>
    private var months: Array<String>
    /**
     * These four day lists differ only in length (28 to 31), so a month change just picks one of
     * them instead of rebuilding.
     */
    private var days28: Array<String>
    private var days29: Array<String>
    private var days30: Array<String>
    private var days31: Array<String>

    companion object {
        fun getDialogFrag(): ChooseBirthdayDialog {
            return ChooseBirthdayDialog()
        }
    }

    init {
        val instance = Calendar.getInstance()
        val year = 1950
        val maxYear = instance.get(Calendar.YEAR)
        val years = mutableListOf<String>()
        val months = mutableListOf<String>()
        val days28 = mutableListOf<String>()
        val days29 = mutableListOf<String>()
        val days30 = mutableListOf<String>()
        val days31 = mutableListOf<String>()
        (year..maxYear).forEach {
            years.add(it.toString())
        }
        (1..31).forEach {
            val day = it.toString()
            if (it <= 12) {
                months.add(day)
            }
            if (it <= 28) {
                days28.add(day)
            }
            if (it <= 29) {
                days29.add(day)
            }
            if (it <= 30) {
                days30.add(day)
            }
            days31.add(day)
        }
        this.years = years.toTypedArray()
        this.months = months.toTypedArray()
        this.days28 = days28.toTypedArray()
        this.days29 = days29.toTypedArray()
        this.days30 = days30.toTypedArray()
        this.days31 = days31.toTypedArray()
    }

    fun setOnCallBack(onCallBack: OnCallBack): ChooseBirthdayDialog {
        this.onCallBack = onCallBack
        return this
    }

    override fun setUpLayoutId(): Int {
        return R.layout.dialog_choose_birthday
    }

    override fun initView(rootView: View?, dialogFrag: BaseDialog) {
        if (rootView == null) {
            return
        }
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        showBottom(true)
    }

    /**
     * requireView() only succeeds once the view exists, so the wheels are filled here rather than
     * at construction time.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initNumberPicker()
        setOnclickListener(
            onclickListener, requireView().btnConfirm, requireView().btnCancel
        )
    }

    private fun initNumberPicker() {
        requireView().npYear.refreshByNewDisplayedValues(years)
        requireView().npMonth.refreshByNewDisplayedValues(months)
        // The day wheel starts with the 31-day list until one of the listeners below replaces it.
        requireView().npDay.refreshByNewDisplayedValues(days31)
        requireView().npYear.setOnValueChangedListener(object : NumberPickerView.OnValueChangeListener {
            override fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
                // Only February depends on the year, so a year change leaves other months
                // untouched. For example, with month "2" showing, moving from 2000 to 2001 swaps
                // days29 for days28.
                val year = requireView().npYear.contentByCurrValue.toInt()
                if (requireView().npMonth.contentByCurrValue == "2") {
                    if (isLeapYear(year)) {
                        requireView().npDay.refreshByNewDisplayedValues(days29)
                    } else {
                        requireView().npDay.refreshByNewDisplayedValues(days28)
                    }
                }
            }
        })
        requireView().npMonth.setOnValueChangedListener(object : NumberPickerView.OnValueChangeListener {
            override fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
                val month = requireView().npMonth.contentByCurrValue.toInt()
                // Months 4, 6, 9 and 11 get 30 days, and February asks the year wheel whether to
                // use 29 or 28. Every other month gets 31 days.
                when (month) {
                    4, 6, 9, 11 -> {
                        requireView().npDay.refreshByNewDisplayedValues(days30)
                    }
                    2 -> {
                        val year = requireView().npYear.contentByCurrValue.toInt()
                        if (isLeapYear(year)) {
                            requireView().npDay.refreshByNewDisplayedValues(days29)
                        } else {
                            requireView().npDay.refreshByNewDisplayedValues(days28)
                        }
                    }
                    else -> {
                        requireView().npDay.refreshByNewDisplayedValues(days31)
                    }
                }
            }
        })
    }

    private fun isLeapYear(year: Int): Boolean {
        // && binds tighter than ||, so the Gregorian rule holds: 1900 is not leap (divisible by
        // 100 but not 400), while 2000 and 2024 are.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0
    }

    /**
     * The selection is reported only for btnConfirm with a registered callback, as the wheels'
     * displayed strings, such as "1990", "2" and "28".
     */
    val onclickListener = View.OnClickListener {
        if (it.id == R.id.btnConfirm && onCallBack != null) {
            onCallBack!!.onCallBack(
                it,
                requireView().npYear.contentByCurrValue,
                requireView().npMonth.contentByCurrValue,
                requireView().npDay.contentByCurrValue
            )
        }
        // This runs for every click, so cancel and confirm both close the dialog.
        dismiss()
    }

    interface OnCallBack {
        fun onCallBack(view: View?, year: String, month: String, day: String)
    }
}
