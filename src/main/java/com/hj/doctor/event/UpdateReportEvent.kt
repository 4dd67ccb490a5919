package com.hj.doctor.event

/**
 * @Describe 更新报告事件
 */
class UpdateReportEvent {
}
