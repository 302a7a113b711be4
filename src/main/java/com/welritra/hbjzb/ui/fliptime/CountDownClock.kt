/*
 * A TextView that counts a given duration down to zero. It cancels its timer when detached and
 * restarts from the stored end time when attached again, so time spent off screen still counts.
 */
package com.welritra.hbjzb.ui.fliptime

import android.content.Context
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.TextView

/** The 牛马 clock: counts the given time down to zero, showing what is left as HH:mm:ss. */
class CountDownClock(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private var timer: CountDownTimer? = null
    private var endAt = 0L

    init {
        textSize = 40f
        show(0)
    }

    fun startCountDown(millis: Long) {
        timer?.cancel()
        endAt = SystemClock.elapsedRealtime() + millis
        show(millis)
        timer = object : CountDownTimer(millis, 1000) {
            override fun onTick(left: Long) = show(left)
            override fun onFinish() = show(0)
        }.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val left = endAt - SystemClock.elapsedRealtime()
        // A cancelled timer stays non-null, so it marks a countdown that has been started. If no
        // time is left, the view just shows zero.
        if (timer != null && left > 0) startCountDown(left) else if (timer != null) show(0)
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        super.onDetachedFromWindow()
    }

    private fun show(millis: Long) {
        // Rounds up to whole seconds: 1500 ms shows 00:00:02, and 3661000 ms shows 01:01:01.
        val s = (millis + 999) / 1000
        text = String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
    }
}
