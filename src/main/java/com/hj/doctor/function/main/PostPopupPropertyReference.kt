/*
 * Gives reflective read and write access to the choosePostPop property of a bound
 * PlantDetailReportActivity, casting the receiver to that activity on each get and set.
 */
package com.hj.doctor.function.main

import com.hj.doctor.dialog.ChoosePostPop
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class PostPopupPropertyReference(activity: PlantDetailReportActivity) : MutablePropertyReference0Impl(activity, PlantDetailReportActivity::class.java, "choosePostPop", "getChoosePostPop()Lcom/hj/doctor/dialog/ChoosePostPop;",
    0
) {
    override fun get() = (receiver as PlantDetailReportActivity).choosePostPop

    override fun set(value: Any?) {
        (receiver as PlantDetailReportActivity).choosePostPop = value as ChoosePostPop
    }
}
