/*
 * Reports each keyboard-binding and camera-dialog step as an event through
 * EventTracker.logEventWithExtras, with the result of KeyboardStatus.getStatus attached as the
 * extra "n". The layouts are "transparent_keyboard", "camera_request_pop" and "camera_error_pop",
 * and the item and operate type name the step. The reporter has no fields, so its Parcelable side
 * writes and reads nothing.
 */
package com.bralerix.event.app;

import android.content.Context;
import android.os.Parcel;

import keyboard.KeyboardStatus;

public class TransparentKeyboardPermissionEventReporter implements PermissionEventReporter{

    /**
     * Nothing is written to the parcel, so each unparcelled instance is a new reporter with no
     * state.
     */
    public static final Creator<TransparentKeyboardPermissionEventReporter> CREATOR = new Creator<TransparentKeyboardPermissionEventReporter>() {
        @Override
        public TransparentKeyboardPermissionEventReporter createFromParcel(Parcel in) {
            return new TransparentKeyboardPermissionEventReporter(in);
        }

        @Override
        public TransparentKeyboardPermissionEventReporter[] newArray(int size) {
            return new TransparentKeyboardPermissionEventReporter[size];
        }
    };

    public TransparentKeyboardPermissionEventReporter(){

    }

    /**
     * Reads nothing, matching writeToParcel; a field added later must be written there and read
     * back here in the same order.
     */
    public TransparentKeyboardPermissionEventReporter(Parcel in) {

    }

    @Override
    public void onKeyboardEnabled(Context context) {
        EventTracker.ExtraBundle bundle = new EventTracker.ExtraBundle();
        // The status is sent as text, and logEventWithExtras then adds source, experiment flags
        // and common params to this same bundle.
        bundle.put("n", String.valueOf(KeyboardStatus.getStatus(context)));
        EventTracker.logEventWithExtras(context, "transparent_keyboard", "enable", "event", bundle);
    }

    @Override
    public void onKeyboardFailed(Context context) {
        EventTracker.ExtraBundle bundle = new EventTracker.ExtraBundle();
        bundle.put("n", String.valueOf(KeyboardStatus.getStatus(context)));
        EventTracker.logEventWithExtras(context, "transparent_keyboard", "failed", "event", bundle);
    }

    @Override
    public void onCameraRequestShown(Context context) {
        EventTracker.ExtraBundle bundle = new EventTracker.ExtraBundle();
        bundle.put("n", String.valueOf(KeyboardStatus.getStatus(context)));
        // Show events use "show" as both item and operate type, while clicks use the operate type
        // "click".
        EventTracker.logEventWithExtras(context, "camera_request_pop", "show", "show", bundle);
    }

    @Override
    public void onCameraRequestOkClick(Context context) {
        EventTracker.ExtraBundle bundle = new EventTracker.ExtraBundle();
        bundle.put("n", String.valueOf(KeyboardStatus.getStatus(context)));
        EventTracker.logEventWithExtras(context, "camera_request_pop", "ok_click", "click", bundle);
    }

    @Override
    public void onCameraRequestCancelClick(Context context) {
        EventTracker.ExtraBundle bundle = new EventTracker.ExtraBundle();
        bundle.put("n", String.valueOf(KeyboardStatus.getStatus(context)));
        EventTracker.logEventWithExtras(context, "camera_request_pop", "cancel_click", "click", bundle);
    }

    @Override
    public void onCameraErrorShown(Context context) {
        EventTracker.ExtraBundle bundle = new EventTracker.ExtraBundle();
        bundle.put("n", String.valueOf(KeyboardStatus.getStatus(context)));
        EventTracker.logEventWithExtras(context, "camera_error_pop", "show", "show", bundle);
    }

    @Override
    public void onCameraErrorSettingsClick(Context context) {
        EventTracker.ExtraBundle bundle = new EventTracker.ExtraBundle();
        bundle.put("n", String.valueOf(KeyboardStatus.getStatus(context)));
        EventTracker.logEventWithExtras(context, "camera_error_pop", "settings_click", "click", bundle);
    }

    @Override
    public void onCameraErrorDismissClick(Context context) {
        EventTracker.ExtraBundle bundle = new EventTracker.ExtraBundle();
        bundle.put("n", String.valueOf(KeyboardStatus.getStatus(context)));
        EventTracker.logEventWithExtras(context, "camera_error_pop", "dismiss_click", "click", bundle);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
