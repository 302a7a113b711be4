/*
 * Runs the two sample screens end to end. The Room screen inserts a user through its view model
 * and lists it back from the database. The JSON screen adds, edits and removes users, and its
 * state flow must stay equal to the file on disk.
 */
package app.room

import androidx.test.core.app.ActivityScenario
import com.welritra.hbjzb.activity.room.RoomTestActivity
import com.welritra.hbjzb.activity.room.TestJsonActivity
import com.welritra.hbjzb.database.user.UserDataBase
import com.welritra.hbjzb.utils.jsonutil.JsonFileUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend

@RunWith(RobolectricTestRunner::class)
class TestScreensTest {

    @Test
    fun roomScreenInsertsAUserAndListsIt() {
        ActivityScenario.launch(RoomTestActivity::class.java).use { scenario ->
            scenario.onActivity { it.viewModel.searchName = "小明"; it.viewModel.userCount = 18 }
            scenario.onActivity { it.viewModel.insertUser() }
            // The insert is awaited by polling the DAO, not assumed done when insertUser returns.
            TestBackend.waitUntil { UserDataBase.getInstance().userDao().getAll().isNotEmpty() }
            scenario.onActivity { it.viewModel.loadAllUsers() }
            // searchResults is read on the activity's thread, so each poll copies its size out
            // through onActivity.
            TestBackend.waitUntil { scenario.let { s -> var n = 0; s.onActivity { n = it.viewModel.searchResults.size }; n > 0 } }
            scenario.onActivity {
                assertEquals("小明", it.viewModel.searchResults.single().name)
                assertEquals(18, it.viewModel.searchResults.single().age)
            }
        }
    }

    @Test
    fun jsonScreenWritesUpdatesAndDeletesUsers() {
        ActivityScenario.launch(TestJsonActivity::class.java).use { scenario ->
            scenario.onActivity {
                it.viewModel.addUser(it, "1", "小红", "女")
                it.viewModel.addUser(it, "2", "小刚", "男")
                it.viewModel.updateUser(it, "1", "小丽", "女")
                it.viewModel.deleteUser(it, "2")
                // After adding 1 and 2, renaming 1 to 小丽 and deleting 2, only one user is left.
                assertEquals(listOf("1 小丽 女"), it.viewModel.usersFlow.value.map { u -> "${u.id} ${u.name} ${u.sex}" })
                // The in-memory list and the JSON file must agree once every step has run.
                assertEquals(it.viewModel.usersFlow.value, JsonFileUtil.readDataFromJsonFile(it))
            }
        }
    }
}
