package com.bralerix.widget

import android.view.View

fun View.hideView() {
    visibility = View.GONE
}

fun View.invisibleView() {
    visibility = View.INVISIBLE
}

fun View.showView() {
    visibility = View.VISIBLE
}

/**
 * 设置view的显示隐藏
 * @param isShow true显示 否则隐藏
 * @param noGone 不显示时是否为gone,true为INVISIBLE， false为GONE
 */
fun View.setVisibilityState(isShow:Boolean,noGone :Boolean = false){
    // noGone matters only when isShow is false. By default a hidden view is GONE and frees its
    // layout space.
    visibility = if (isShow) View.VISIBLE else  if (noGone) View.INVISIBLE else View.GONE
}
