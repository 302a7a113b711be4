/*
 * Gives the accessibility-service guide screen one action: closing its own activity through the
 * finishActivity extension on the context.
 */
package com.welritra.hbjzb.model

import android.content.Context
import app.util.finishActivity
import base.AutoAccountViewModel2

class GuideOpenAccessibilityServiceSettingViewModel : AutoAccountViewModel2() {
    fun finishOneselfActivity(context: Context) = context.finishActivity()
}
