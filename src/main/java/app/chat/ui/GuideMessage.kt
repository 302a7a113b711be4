/*
 * Holds a prompt heading with its list of prompt strings, compared by value.
 */
package app.chat.ui

data class GuideMessage(
    val promptTitle: String,
    val promptList: List<String>
)
