// Stand-in for the EasyWindow library (com.hjq.window), which no registry serves: the called
// members only. show() inflates the layout into a system overlay window (TYPE_APPLICATION_OVERLAY).
package com.hjq.window

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.hjq.window.draggable.SpringBackDraggable

class EasyWindow<X>(private val context: Context) {
    fun interface OnClickListener<V : View> {
        fun onClick(window: EasyWindow<*>, view: V)
    }

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val params = WindowManager.LayoutParams().apply {
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        format = PixelFormat.TRANSLUCENT
        // Every window here is a system overlay, whatever context was given; EasyWindow puts a
        // window created with an Activity into that activity's own window instead.
        type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    }
    var contentView: View? = null
        private set
    private var showing = false
    private var draggable: SpringBackDraggable? = null

    fun setContentView(layoutId: Int): EasyWindow<X> = apply { contentView = LayoutInflater.from(context).inflate(layoutId, null) }

    fun setDraggable(draggable: SpringBackDraggable): EasyWindow<X> = apply { this.draggable = draggable }

    fun setGravity(gravity: Int): EasyWindow<X> = apply { params.gravity = gravity }

    fun setOutsideTouchable(touchable: Boolean): EasyWindow<X> = apply {
        params.flags = if (touchable) params.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        else params.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL.inv()
    }

    fun setBackgroundDimAmount(amount: Float): EasyWindow<X> = apply {
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        params.dimAmount = amount
    }

    fun setText(id: Int, text: CharSequence?): EasyWindow<X> = apply { contentView!!.findViewById<TextView>(id)!!.text = text }

    /** The app's window buttons are LinearLayouts. */
    fun setOnClickListener(id: Int, listener: OnClickListener<LinearLayout>): EasyWindow<X> = apply {
        contentView!!.findViewById<View>(id)!!.setOnClickListener { listener.onClick(this, it as LinearLayout) }
    }

    fun show(): EasyWindow<X> = apply {
        if (!showing) {
            windowManager.addView(contentView, params)
            draggable?.start(contentView!!, windowManager, params)
            showing = true
            windows += this
        }
    }

    fun isShowing() = showing

    fun cancel() {
        if (showing) {
            windowManager.removeViewImmediate(contentView)
            showing = false
        }
        windows -= this
    }

    companion object {
        private val windows = ArrayList<EasyWindow<*>>()

        @JvmStatic
        fun with(context: Context): EasyWindow<*> = EasyWindow<Any>(context)

        @JvmStatic
        fun cancelAllWindow() = ArrayList(windows).forEach { it.cancel() }
    }
}
