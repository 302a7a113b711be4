/*
 * Turns a function that works on one element into a lookup by index over a fixed list.
 */
package app.chat.ui

class ItemKeyMapper(private val keyMapper: (Any?) -> Any?, private val list: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // index must be within the list's bounds, or list[index] throws.
        return keyMapper(list[index])
    }
}
