/*
 * Builds a Compose screen that reads a name and an age from the user and forwards each accepted
 * edit to the RoomTestViewModel. Buttons below the fields call the view model's insert and query
 * methods. Two lists show the view model's searchResults and users. The text fields keep their own
 * remembered state and copy it into the view model's searchName and userCount, so those properties
 * hold the latest accepted input whenever a button is clicked. The whole user list is requested
 * once when the screen first enters composition.
 */
package app.room

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Only the view model is passed in, and both lists read it directly. Any change the buttons
 * trigger reaches the screen only through what the view model exposes.
 */
@Composable
fun RoomTestScreen(viewModel: RoomTestViewModel) {

    // Both inputs are plain remember state, so they survive recomposition but are reset when the
    // composable leaves composition, for example on a configuration change.
    var name by remember { mutableStateOf("") }
    var age by remember { mutableStateOf("") }
    // The Unit key runs this effect once per entry into composition rather than on every
    // recomposition. The lower list is therefore filled without any button press.
    LaunchedEffect(Unit) { viewModel.loadAllUsers() }

    // statusBarsPadding comes before background, so the status-bar inset is left unpainted. The
    // 16dp padding after fillMaxSize insets the content inside the white area.
    Box(
        modifier = Modifier
            .statusBarsPadding()
            .background(Color.White)
            .fillMaxSize()
            .padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {

        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            //-----姓名
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With weight 1f and fill = false beside the field's 3f, the label may take at
                // most a quarter of the row width but is measured only as wide as its text.
                Text(
                    text = "\u59d3\u540d:",
                    style = TextStyle(color = Color(0xFF8F8E92), fontSize = 15.sp),
                    modifier = Modifier.weight(1f, fill = false),
                )
                // Edits longer than six characters are dropped whole, so the field keeps its
                // previous value. For example, typing a seventh letter leaves the text unchanged,
                // and pasting eight characters into an empty field adds none of them.
                BasicTextField(
                    value = name,
                    onValueChange = {
                        if (it.length <= 6) {
                            name = it
                            // The view model is updated only together with the local state, so the
                            // two never diverge after an accepted edit.
                            viewModel.searchName = name
                        }
                    },
                    textStyle = TextStyle(color = Color.Black, fontSize = 13.sp),
                    modifier = Modifier
                        .weight(3f)
                        .background(
                            Color.Gray.copy(alpha = 0.1f),
                            shape = RoundedCornerShape(8.dp),
                        )
                        .padding(10.dp),
                )
            }


            //-----年龄
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "\u5e74\u9f84:",
                    style = TextStyle(color = Color(0xFF8F8E92), fontSize = 15.sp),
                    modifier = Modifier.weight(1f, fill = false),
                )
                // Non-digit input is rejected first. An empty string passes all { } because no
                // character fails the test, which is what lets the field be cleared. The length
                // limit then caps the field at three digits: "12a" is rejected, "123" is kept, and
                // "1234" is rejected.
                BasicTextField(
                    value = age,
                    onValueChange = {
                        if (!it.all { it.isDigit() }) return@BasicTextField
                        if (it.length <= 3) {
                            // Leading zeros are kept in the field but not in the number, so "007"
                            // is shown as typed while userCount becomes 7.
                            age = it
                            // an emptied field has no number to pass on
                            it.toIntOrNull()?.let { count -> viewModel.userCount = count }
                        }
                    },
                    modifier = Modifier
                        .weight(3f)
                        .background(
                            Color.Gray.copy(alpha = 0.1f),
                            shape = RoundedCornerShape(8.dp),
                        )
                        .padding(10.dp),
                    textStyle = TextStyle(color = Color.Black, fontSize = 13.sp),
                )

            }



            //----按钮操作

            //-----插入按钮
            Button(
                onClick = { viewModel.insertUser() },
                modifier = Modifier
                    .fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
            ) {
                // The button label is drawn by RoomTestComposables.instance, which receives the
                // button's RowScope as this.
                RoomTestComposables.instance.insertRecordButton(this)
            }

            // All four buttons carry weight 1f, so they share the row width equally whatever their
            // labels measure.
            Row {

                //-----查询按钮1
                Button(
                    onClick = { viewModel.loadInitData() },
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentHeight(),
                    shape = RoundedCornerShape(8.dp),
                ) {
                    RoomTestComposables.instance.queryInitButton(this)
                }

                //-----查询按钮2
                Spacer(modifier = Modifier.height(3.dp))
                Button(
                    onClick = { viewModel.requestInitAppTest() },
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentHeight(),
                    shape = RoundedCornerShape(8.dp),
                ) {
                    RoomTestComposables.instance.insertInitButton(this)
                }

                //-----查询按钮3
                Spacer(modifier = Modifier.height(3.dp))
                Button(
                    onClick = { viewModel.searchUsers() },
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentHeight(),
                    shape = RoundedCornerShape(8.dp),
                ) {
                    RoomTestComposables.instance.queryOneButton(this)
                }


                //-----查询按钮4
                Spacer(modifier = Modifier.height(3.dp))
                Button(
                    onClick = { viewModel.loadAllUsers() },
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentHeight(),
                    shape = RoundedCornerShape(8.dp),
                ) {
                    RoomTestComposables.instance.queryAllButton(this)
                }
            }


            // The labels and both lists are weighted children of the Column, with weights of 1
            // each. After the unweighted rows and buttons are measured, the remaining height is
            // split into four shares. Each list fills one share, and each label gets at most one
            // share but only uses its text height. For example, with 400dp remaining, each list is
            // 100dp tall.
            Text(
                text = "\u8fdb\u5165\u52a0\u8f7d\u7684\u7ed3\u679c",
                style = TextStyle(color = Color(0xFF8F8E92), fontSize = 15.sp),
                modifier = Modifier.weight(1f, fill = false),
            )
            // The weighted height gives this LazyColumn a bounded size, so it scrolls inside its
            // share instead of growing to fit every row.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
            ) {
                // Each row places the name on the left and the age on the right, with SpaceBetween
                // pushing them apart. The age is converted to text with a string template.
                items(viewModel.searchResults) { user ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = user.name,
                            style = TextStyle(
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                            ),
                        )
                        Text(
                            text = "${user.age}",
                            style = TextStyle(fontSize = 14.sp),
                        )
                    }
                }
            }

            //----查询list

            Text(
                text = "\u663e\u793a\u67e5\u8be2\u7684\u7ed3\u679c",
                style = TextStyle(color = Color(0xFF8F8E92), fontSize = 15.sp),
                modifier = Modifier.weight(1f, fill = false),
            )
            // This list fills the same share of height as the one above it. It is the list that
            // the launch effect and the last button both populate through loadAllUsers.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
            ) {
                // The rows are laid out exactly as in the list above, so a change to one row
                // layout has to be copied to the other to keep both lists matching.
                items(viewModel.users) { user ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = user.name,
                            style = TextStyle(
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                            ),
                        )
                        Text(
                            text = "${user.age}",
                            style = TextStyle(fontSize = 14.sp),
                        )
                    }
                }
            }


        }


    }
}
