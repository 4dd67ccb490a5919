/*
 * Click callback reporting the view together with a first and a second position.
 */
package com.hj.doctor.listener

import android.view.View

interface SecondItemClickCallBack {
    fun secondItemClickCallBack(view: View, firstPostion: Int, secondPosition: Int)
}
