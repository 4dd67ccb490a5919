/*
 * Shows a vertical list of a plant's past check reports fetched from the server, and opens the
 * detail report screen for whichever entry is tapped. onCreate sets the layout, then
 * initViewAndEvent wires the back button and builds the list, adapter and RecyclerView, then
 * initData sets the title, reads the plant id and starts the request. One ArrayList is shared by
 * the adapter, fillData and the item click handler. It is created once and only ever cleared and
 * refilled, so indexes from the adapter always point into the data last shown.
 */
package com.hj.doctor.function.main

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hj.doctor.R
import com.hj.doctor.base.BaseActivity
import com.hj.doctor.bean.PlantDetailReportBean
import com.hj.doctor.function.adapter.HistoryRecordAdapter
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.listener.OnItemClickCallBack
import com.hj.doctor.param.GetHistoryRecordParam
import com.hj.doctor.utils.TurnDataUtil

class CheckHistoryRecordActivity : BaseActivity(), View.OnClickListener {
    private val TAG = "CheckHistoryRecord"

    private var rvHistoryRecord: RecyclerView? = null
    /**
     * Empty means no "plant_id" extra arrived; gethasCheckedData then sends no request, and the
     * same value is forwarded to the detail screen.
     */
    private var mPlantId: String = ""
    /**
     * The same instance is handed to the adapter and read by position in the click handler, so
     * fillData clears and refills it instead of assigning a new list.
     */
    private lateinit var listHistoryRecord: ArrayList<PlantDetailReportBean>
    private lateinit var adapterHistoryRecord: HistoryRecordAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_check_history_record)
        // Order matters: initData starts the request, and its callback uses the lateinit list and
        // adapter that only initView creates.
        initViewAndEvent()
        initData()
    }

    private fun initViewAndEvent() {
        setOnclickListener(this, findViewById(R.id.btnBack))
        initView()
    }

    private fun initData() {
        val tvTitle = findViewById(R.id.tvTitle) as TextView
        tvTitle.text = "历史记录"

        // A missing extra gives null, which leaves mPlantId empty so no history is requested.
        val temp = intent.getStringExtra("plant_id")
        if (temp != null) {
            mPlantId = temp
        }

        gethasCheckedData()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnBack -> {
                finish()
            }
        }

    }

    private fun gethasCheckedData() {
        if (mPlantId.isEmpty()) { return }

        val param = GetHistoryRecordParam(mPlantId)
        HttpRequest.postMap(this, param, object : ResponseCallBack {
            override fun onSuccess(response: String) {
                Log.i(TAG, "GetHistoryRecordParam(), onSuccess: $response")

                // A null parse result is ignored, so the list keeps what it had before (empty on
                // first load).
                val data = TurnDataUtil
                        .turnToList(response, PlantDetailReportBean::class.java)
                if (data != null) {
                    fillData(data)
                }
            }

            override fun onFail(code: Int, errorMessage: String) {
                // Failures are only logged; the screen keeps its current rows and the user sees no
                // message.
                Log.e(TAG, "$errorMessage($code)")
            }
        })
    }

    private fun fillData(data: List<PlantDetailReportBean>) {
        // Replaces rather than appends: a response with an empty list clears the screen.
        listHistoryRecord.clear()
        listHistoryRecord.addAll(data)

        val activity = getActivity()
        // The list is updated even when this check fails; only the adapter notification is
        // skipped.
        if (activity != null && !activity.isFinishing) {
            adapterHistoryRecord.notifyDataSetChanged()
        }
    }

    private fun initView() {
        rvHistoryRecord = findViewById(R.id.rv_history_record) as RecyclerView
        listHistoryRecord = ArrayList()
        val myLinearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvHistoryRecord!!.layoutManager = myLinearLayoutManager
        // The !! throws if getContext() returns null.
        adapterHistoryRecord = HistoryRecordAdapter(getContext()!!, listHistoryRecord)
        adapterHistoryRecord.setItemClickCallBack(object : OnItemClickCallBack {
            override fun onItemClick(view: View, position: Int) {

                // Each bean carries four sensor sections (temperature, moisture, light, ec), each
                // with min, max, three parts, advise and result, flattened below into keys
                // prefixed t_, m_, l_ and f_.
                val data_t = listHistoryRecord[position].temperature
                val data_m = listHistoryRecord[position].moisture
                val data_l = listHistoryRecord[position].light
                val data_f = listHistoryRecord[position].ec
                val data = listHistoryRecord[position].data
                val bundle = Bundle()
                bundle.putString("plant_id", mPlantId)
                bundle.putString("type", "1")

                bundle.putInt("t_min", data_t.min)
                bundle.putInt("t_max", data_t.max)
                bundle.putString("t_part1", data_t.part1)
                bundle.putString("t_part2", data_t.part2)
                bundle.putString("t_part3", data_t.part3)
                bundle.putString("t_advise", data_t.advise)
                bundle.putString("t_result", data_t.result)

                bundle.putInt("m_min", data_m.min)
                bundle.putInt("m_max", data_m.max)
                bundle.putString("m_part1", data_m.part1)
                bundle.putString("m_part2", data_m.part2)
                bundle.putString("m_part3", data_m.part3)
                bundle.putString("m_advise", data_m.advise)
                bundle.putString("m_result", data_m.result)

                bundle.putInt("l_min", data_l.min)
                bundle.putInt("l_max", data_l.max)
                bundle.putString("l_part1", data_l.part1)
                bundle.putString("l_part2", data_l.part2)
                bundle.putString("l_part3", data_l.part3)
                bundle.putString("l_advise", data_l.advise)
                bundle.putString("l_result", data_l.result)

                bundle.putInt("f_min", data_f.min)
                bundle.putInt("f_max", data_f.max)
                bundle.putString("f_part1", data_f.part1)
                bundle.putString("f_part2", data_f.part2)
                bundle.putString("f_part3", data_f.part3)
                bundle.putString("f_advise", data_f.advise)
                bundle.putString("f_result", data_f.result)

                // Temperature is stored as a String while moisture, light and ec are Ints, so the
                // receiver must read each with the matching getter.
                bundle.putString("temperature",data.temperature)
                bundle.putInt("moisture",data.moisture)
                bundle.putInt("light",data.light)
                bundle.putInt("ec",data.ec)

                bundle.putString("name",data.name)
                bundle.putString("anotherName",data.anotherName)
                bundle.putString("scientificName",data.scientificName)
                bundle.putString("growthHabit",data.growthHabit)
                bundle.putString("moral",data.moral)
                bundle.putString("testDate",data.testDate)
                bundle.putString("flowerTalk",data.flowerTalk)
                bundle.putInt("score",data.score)
                bundle.putString("advise",data.advise)
                bundle.putString("plantImageId",data.plantImageId)
                // Every key written above must match what PlantDetailReportActivity reads from
                // this bundle.
                PlantDetailReportActivity.start(getContext()!!, bundle)

            }
        })

        // The adapter is attached only after its click callback is set.
        rvHistoryRecord!!.adapter = adapterHistoryRecord

    }
}
