package app.data

/** A user record of the JSON test screen, kept in user_data.json. */
data class UserData(val id: String, val name: String, val sex: String)
