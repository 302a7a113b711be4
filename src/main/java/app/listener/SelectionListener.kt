package app.listener

import android.content.Context

/** PersonaTraitSheetDialog reports the chosen or typed persona. */
interface SelectionListener {
    fun onMyPersonaSelected(context: Context, persona: String)
}
