/*
 * Names the GetQuestionList API call and carries no fields of its own.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class GetQuestionListParam :BaseParameter(){
    override fun getApiName(): String {
       return "GetQuestionList"
    }

}
