/*
 * A no-argument callback that passes its fixed index, with that index's number and label, to
 * onSelect.
 */
package app.chat.ui

class ItemSelectAction(
    val onSelect: (Int, Int, String) -> Unit,
    val index: Int,
    val nums: List<Int>,
    val data: List<String>
) : () -> Unit {
    override fun invoke() {
        // 传出 index 内容
        onSelect(index, nums[index], data[index])
    }
}
