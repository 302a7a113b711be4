/*
 * A test screen over JsonUserViewModel. Three text fields feed the add, delete and update actions,
 * and another button shows the file's data. The list shows whatever usersFlow holds, which is
 * loaded once when the screen first appears.
 */
package app.room

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

/** The JSON file test screen: id, name and sex fields, the four file actions, and the stored users. */
@Composable
fun TestJsonScreen(viewModel: JsonUserViewModel) {
    val context = LocalContext.current
    // The field values are remembered only here. The buttons read them at the moment of the click.
    var id by remember { mutableStateOf("") }
    var name by remember { mutableStateOf("") }
    var sex by remember { mutableStateOf("") }
    val users by viewModel.usersFlow.collectAsState()
    // Keyed on Unit, so the load runs once when the screen enters composition and not again on
    // recomposition.
    LaunchedEffect(Unit) { viewModel.loadUsers(context) }
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        TextField(id, { id = it }, label = { Text("ID") })
        TextField(name, { name = it }, label = { Text("姓名") })
        TextField(sex, { sex = it }, label = { Text("性别") })
        Row {
            Button({ viewModel.addUser(context, id, name, sex) }, content = TestJsonComposables.writeJsonButton)
            Button({ viewModel.showJsonData(context) }, content = TestJsonComposables.readJsonButton)
        }
        Row {
            // Delete uses only the id field, while update sends all three fields.
            Button({ viewModel.deleteUser(context, id) }, content = TestJsonComposables.deleteByIdButton)
            Button({ viewModel.updateUser(context, id, name, sex) }, content = TestJsonComposables.updateByIdButton)
        }
        LazyColumn {
            // Each user is shown as one line of id, name and sex, separated by two spaces.
            items(users) { user -> Text("${user.id}  ${user.name}  ${user.sex}") }
        }
    }
}
