/*
 * Keeps a list of UserData in step with a JSON file. Each add, update or delete first writes
 * through JsonFileUtil and then calls loadUsers, which re-reads the whole file into usersState.
 * The UI observes that list through usersFlow. Empty input shows a toast and leaves the file
 * alone.
 */
package app.room

import android.content.Context
import base.AutoAccountViewModel2
import app.data.UserData
import app.util.ToastUtil
import com.welritra.hbjzb.utils.jsonutil.JsonFileUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class JsonUserViewModel : AutoAccountViewModel2() {

    /**
     * Starts as an empty list, so observers see no users until loadUsers runs for the first time.
     */
    private val usersState = MutableStateFlow<List<UserData>>(emptyList())
    val usersFlow: StateFlow<List<UserData>> get() = usersState

    /**
     * 删除用户
     */
    fun deleteUser(context: Context, id: String) {
        // Only emptiness is checked, so a blank ID of spaces still reaches the delete.
        if (id.isNotEmpty()) {
            JsonFileUtil.deleteDataFromJsonFile(context, id)
            loadUsers(context) // 重新加载用户数据
        } else {
            ToastUtil.show(context, "输入栏中要输入删除ID不能为空")
        }
    }

    /**
     * 修改
     */
    fun updateUser(context: Context, id: String, newName: String, newSex: String) {
        if (id.isNotEmpty()) {
            JsonFileUtil.updateDataInJsonFile(context, id, newName, newSex)
            loadUsers(context) // 重新加载用户数据
        } else {
            ToastUtil.show(context, "输入栏中要修改的ID不能为空")
        }
    }

    fun loadUsers(context: Context) {
        val userList = JsonFileUtil.readDataFromJsonFile(context)
        // If the read returns null, the list is set to empty, so usersFlow never emits null.
        usersState.value = userList ?: emptyList() // 读取不到时使用空列表
    }

    fun addUser(context: Context, id: String, name: String, sex: String) {
        // All three fields must be non-empty; whitespace-only values pass this check.
        if (id.isEmpty() || name.isEmpty() || sex.isEmpty()) {
            ToastUtil.show(context, "输入不能为空")
        } else {
            val newUser = UserData(id, name, sex)
            JsonFileUtil.writeDataToJsonFile(context, newUser)
            loadUsers(context)
            ToastUtil.show(context, "数据写入成功")
        }
    }

    /**
     * Reads the file again instead of using usersState, so the toast shows what is on disk even if
     * loadUsers has not been called.
     */
    fun showJsonData(context: Context) {
        ToastUtil.show(
            context, "读取到的数据：${
                JsonFileUtil.readDataFromJsonFile(
                    context
                )
            }"
        )
    }

}
