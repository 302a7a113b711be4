/*
 * Turns a list plus a per-item mapper into a function from index to mapped item.
 */
package app.chat.ui

internal class IndexedListMapper(
    private val mapper: (item: Any?) -> Any?,
    private val list: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = mapItem(index)

    /**
     * Each call reads the list anew and reruns the mapper; an out-of-range index throws.
     */
    private fun mapItem(index: Int): Any? = mapper(list[index])
}
