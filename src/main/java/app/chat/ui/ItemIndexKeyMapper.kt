/*
 * Maps a list index to a key by applying keySelector to the item at that index.
 */
package app.chat.ui

class ItemIndexKeyMapper(
    private val keySelector: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override operator fun invoke(index: Int): Any? = keySelector(items[index])
}
