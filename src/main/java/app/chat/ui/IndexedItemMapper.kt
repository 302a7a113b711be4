/*
 * Turns an index into mapper(list[index]); the argument must be a Number, or the cast throws.
 */
package app.chat.ui

class IndexedItemMapper(
    private val mapper: Function1<Any?, Any?>,
    private val list: List<*>
) : Function1<Any?, Any?> {
    private fun mapItem(index: Int): Any? = mapper(list[index])
    override fun invoke(index: Any?): Any? {
        // The index is truncated to Int, so 2.9 reads list[2].
        return mapItem((index as Number).toInt())
    }
}
