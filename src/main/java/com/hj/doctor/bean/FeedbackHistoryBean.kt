/*
 * Holds one feedback entry as five nullable strings and makes it Parcelable, so it can be passed
 * through an Intent or Bundle. The secondary constructor reads the strings back in the same order
 * that writeToParcel writes them, because a Parcel returns values in write order. Reordering one
 * side without the other silently swaps fields.
 */
package com.hj.doctor.bean

import android.os.Parcel
import android.os.Parcelable

data class FeedbackHistoryBean(
    var content: String?,
    var createtime: String?,
    var id: String?,
    var reply: String?,
    var replytime: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(createtime)
        parcel.writeString(id)
        parcel.writeString(reply)
        parcel.writeString(replytime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, so this companion's name
     * must stay.
     */
    companion object CREATOR : Parcelable.Creator<FeedbackHistoryBean> {
        override fun createFromParcel(parcel: Parcel): FeedbackHistoryBean {
            return FeedbackHistoryBean(parcel)
        }

        override fun newArray(size: Int): Array<FeedbackHistoryBean?> {
            return arrayOfNulls(size)
        }
    }
}
