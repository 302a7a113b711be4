/*
 * Works with two Room databases: InitAppDataBase stores init responses as JSON strings, and
 * UserDataBase stores user rows. Database calls run on Dispatchers.IO. Their results switch to
 * Dispatchers.Main before changing Compose state lists or showing toasts. searchName and userCount
 * are Compose state that feed insertUser and searchUsers. searchUsers fills users, and
 * loadAllUsers fills searchResults.
 */
package app.room

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.auth.ApiCaller
import app.auth.ApiServiceProvider
import base.AutoAccountViewModel2
import com.welritra.hbjzb.database.init.InitAppEntity as InitData
import app.util.ToastUtil as AppToast
import com.welritra.hbjzb.database.user.UserEntity as RoomListItem
import app.util.DebugLog
import com.welritra.hbjzb.database.init.InitAppDataBase
import com.welritra.hbjzb.database.user.UserDataBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RoomTestViewModel : AutoAccountViewModel2() {

    /**
     * Serves as the name for a new row in insertUser and as the query text in searchUsers.
     */
    var searchName by mutableStateOf("")
    var userCount by mutableStateOf(0)
    val users = mutableStateListOf<RoomListItem>()
    val searchResults = mutableStateListOf<RoomListItem>()


    /**
     * 请求初始化数据，成功后保存到数据库
     */
    fun requestInitAppTest() {
        // Sends init with an empty parameter map. On success, the response's toString is passed to
        // saveInitData; on failure, the error is only logged.
        ApiCaller.launchRequest(
            ApiServiceProvider.getService().init(emptyMap()),
            onFailed = { DebugLog.info(" ==== initAppTest 请求失败 ==== ") },
            onSuccess = {
                DebugLog.info(" ==== initAppTest 请求成功 ==== " + it)
                saveInitData(it.toString())
            },
        )

    }


    /**
     * @description: 读取初始化启动数据
     */
    fun loadInitData() {
        // 在后台线程中查询数据
        CoroutineScope(Dispatchers.IO).launch {
            // Any exception from the query is logged only, with no toast, so the user sees nothing
            // on failure.
            try {
                val initList = InitAppDataBase.getInstance().initDao().getAll()

                withContext(Dispatchers.Main) {
                    // 在主线程打印查询到的数据
                    DebugLog.info("查询到的数据: $initList")
                    AppToast.show("查询到的数据: $initList")
                }
            } catch (e: Exception) {
                DebugLog.error("查询数据失败: ${e.message}")
            }
        }

    }

    fun insertUser() {
        // Inserts only when the name has a non-whitespace character and the count is above zero;
        // otherwise it returns without any message.
        if(searchName.isNotBlank() && userCount > 0){
            val newUser = RoomListItem(userName = searchName, userCount = userCount)
            DebugLog.debug("RoomTestViewModel 插入用户数据：$newUser")
            // viewModelScope cancels this work when the ViewModel is cleared, unlike the
            // standalone CoroutineScope used in loadInitData and saveInitData.
            viewModelScope.launch(Dispatchers.IO) {
                // The value the DAO returns from insert is shown in the toast as the ID.
                val userId = UserDataBase.getInstance().userDao().insert(newUser)
                withContext(Dispatchers.Main){
                    AppToast.show( "插入成功，ID：$userId")
                }
            }
        }

    }

    fun loadAllUsers() {
        viewModelScope.launch(Dispatchers.IO) {
            val userList = UserDataBase.getInstance().userDao().getAll()
            withContext(Dispatchers.Main) {
                // Clears and refills on Main, so the Compose list changes on the UI thread; the
                // full table goes into searchResults, not users.
                searchResults.clear()
                searchResults.addAll(userList)
            }
        }
    }

    fun searchUsers() {
        viewModelScope.launch(Dispatchers.IO) {
            // searchName is passed unchanged, so the matching rule is whatever searchByName
            // defines.
            val result = UserDataBase.getInstance().userDao().searchByName(searchName)
            withContext(Dispatchers.Main) {
                // The matches replace the previous contents of users.
                users.clear()
                users.addAll(result)
            }
        }
    }

    /**
     * @description: 保存到启动初始化数据
     */
    fun saveInitData(jsonStr: String) {
        // 在后台线程中插入数据
        CoroutineScope(Dispatchers.IO).launch {
            // Each call inserts one InitData with only jsonString set; failures are caught and
            // logged.
            try {
                // 获取数据库实例
                val database = InitAppDataBase.getInstance()

                // 获取 DAO
                val initAppTestDao = database.initDao()

                // 创建 InitData 实例
                val commonString = InitData(jsonString = jsonStr)

                // 插入单个元素
                initAppTestDao.insert(commonString)

                // This log runs on the IO thread, after insert returns without throwing.
                DebugLog.info("==== initAppTest 数据已成功保存到数据库 ====")
            } catch (e: Exception) {
                DebugLog.error("==== 保存数据到数据库失败 ====" + e.message)
            }
        }
    }
}
