package com.bralerix.sound.ui.viewmodel;

/**
 * Which action an item offers; each constant's comment is its display label.
 */
public enum ItemActionState {
    /**
     * 已应用
     */
    APPLIED,
    /**
     * 应用
     */
    APPLY,
    /**
     * 下载
     */
    DOWNLOAD,
    /**
     * 下载中
     */
    DOWNLOADING,
    /**
     * 购买
     */
    PURCHASE,
}
