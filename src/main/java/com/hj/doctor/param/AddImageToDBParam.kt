/*
 * Carries an ossUrl, fixed at construction, under the AddImageToDB API name.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class AddImageToDBParam( val ossUrl: String)  :BaseParameter(){
    override fun getApiName(): String {
        return "AddImageToDB"
    }
}
