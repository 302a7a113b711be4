/*
 * Groups four nullable effect settings, a hold flag and an untyped map; each defaults to null,
 * false or empty.
 */
package app.layout.measure

data class TransitionData(
    val fade: Fade? = null,
    val slide: Slide? = null,
    val changeSize: ChangeSize? = null,
    val scale: Scale? = null,
    val hold: Boolean = false,
    val effectsMap: Map<Any, Any> = emptyMap()
)
