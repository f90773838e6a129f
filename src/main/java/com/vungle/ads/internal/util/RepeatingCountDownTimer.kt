/*
 * Bridges an Android CountDownTimer to a RepeatingTimer, forwarding ticks and finish, then
 * restarting it when it repeats and isn't canceled.
 */
package com.vungle.ads.internal.util

import android.os.CountDownTimer

internal class RepeatingCountDownTimer(milliSecsInFuture: Long, private val timer: RepeatingTimer) :
    CountDownTimer(milliSecsInFuture, milliSecsInFuture) {
    override fun onTick(millisUntilFinished: Long) {
        timer.onTick()
    }

    override fun onFinish() {
        timer.onFinish()
        if (timer.repeats && !timer.isCanceled) {
            timer.setNextDurationSecs(timer.durationSecs)
            timer.start()
        } else {
            timer.cancel()
        }
    }
}
