package app.keys

import androidx.glance.action.ActionParameters

/** The widget action parameter that carries a message to MainActivity. */
val mainMessageKey = ActionParameters.Key<String>("mainMessageKey")
