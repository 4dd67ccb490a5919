/*
 * Wraps one PlantDetailReportBean in the mutable property recordList.
 */
package com.hj.doctor.bean

class HistoryRecordBean(
    var recordList: PlantDetailReportBean
)
