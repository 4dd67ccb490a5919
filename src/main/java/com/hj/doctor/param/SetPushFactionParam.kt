/*
 * Holds a client id and an integer faction for SetPushFaction. Both start unset as an empty string
 * and -1, and toString prints them.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class SetPushFactionParam : BaseParameter() {
    var clientid: String = ""
    var faction: Int = -1

    override fun getApiName(): String {
        return "SetPushFaction"
    }

    override fun toString(): String {
        return "SetPushFactionParam(clientid='$clientid', faction='$faction')"
    }
}
