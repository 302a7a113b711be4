/*
 * Runs an intent for a result on behalf of a caller that supplies only a callback. start stores
 * the intent and callback in companion state and opens this activity. The activity launches the
 * stored intent, passes the result to the callback, clears the state and finishes.
 */
package com.welritra.hbjzb.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts

class BaseResultActivity: ComponentActivity() {

    companion object {

        private var pendingIntent: Intent? = null
        private var pendingCallback: ((ActivityResult) -> Unit)? = null

        fun start(context: Context, intent: Intent, callback: (ActivityResult) -> Unit) {
            // With a non-Activity context nothing is stored or started, and the callback never
            // fires.
            if (context !is Activity) return
            pendingIntent = intent
            pendingCallback = callback
            context.startActivity(Intent(context, BaseResultActivity::class.java))
        }

    }



    /**
     * Registered in a property initializer so the launcher exists before the activity starts, as
     * the Activity Result API requires.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        deliverResult(this@BaseResultActivity, result)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the activity is recreated while a request is pending, the launch isn't repeated,
        // because the result still reaches the launcher registered in the new instance.
        if (savedInstanceState != null && pendingIntent != null) return
        // With no pending intent the activity finishes at once.
        pendingIntent?.let {
            resultLauncher.launch(it)
        } ?: finish()

    }


    private fun clearPending() {
        pendingIntent = null
        pendingCallback = null
    }


    private fun deliverResult(activity: BaseResultActivity, result: ActivityResult) {
        pendingCallback?.invoke(result)
        activity.clearPending()
        activity.finish()
    }

}
