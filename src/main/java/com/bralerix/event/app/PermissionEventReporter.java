/*
 * Callbacks that report keyboard-binding results and the steps of the camera-permission and
 * camera-error dialogs, each given a Context. Extending Parcelable lets a reporter be put into an
 * Intent or Bundle.
 */
package com.bralerix.event.app;

import android.content.Context;
import android.os.Parcelable;

public interface PermissionEventReporter extends Parcelable{

    /* 绑定了键盘 */
    void onKeyboardEnabled(Context context);

    /* 键盘链接失败 */
    void onKeyboardFailed(Context context);

    /* 拍照的时候出现弹窗 */
    void onCameraRequestShown(Context context);

    /* 弹窗中点击同意 */
    void onCameraRequestOkClick(Context context);

    /* 弹窗中点击取消 */
    void onCameraRequestCancelClick(Context context);

    /* 相机错误弹窗展示 */
    void onCameraErrorShown(Context context);

    /* 相机错误弹窗中点击关闭 */
    void onCameraErrorDismissClick(Context context);

    /* 相机错误弹窗中点击设置 */
    void onCameraErrorSettingsClick(Context context);
}
