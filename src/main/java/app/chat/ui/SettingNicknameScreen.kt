/*
 * Builds the nickname-editing screen: a top bar with cancel, title and save controls, above a
 * single-line text field bound to the view model's nickname. SettingNicknameScreen holds a focus
 * flag. ChangeNameContent reports the text field's focus changes through its callback, and the
 * flag reaches SettingNicknameTopBar as isSaveEnabled, so the save button is only clickable and
 * fully colored while the field has focus. Edits are written straight into viewModel.nickname, and
 * the field reads its value back from there, so the view model holds the text. Cancel closes the
 * activity, and save hands the context to viewModel.saveNickname.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.noRippleClickable as click
import app.util.finishActivity
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.SettingNicknameViewModel

/**
 * Draws the white input card with the text field and a clear icon on its right edge; the opt-in
 * covers the software keyboard controller used to hide the keyboard on Done.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ChangeNameContent(context: Context, viewModel: SettingNicknameViewModel, onFocusChanged: (Boolean) -> Unit) {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // remember keeps the same FocusRequester across recompositions, so the modifier chain below
    // stays attached to one requester.
    val focusRequester = remember { FocusRequester() }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 16.dp, vertical = 16.dp)
    ) {
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The field shows only what the view model holds, so a keystroke appears only if
            // onValueChange writes it back.
            BasicTextField(
                value = viewModel.nickname,
                onValueChange = {
                    if (it.length <= 6) {
                        // Edits are accepted only while the result has at most six characters.
                        // With "abcdef" in the field, typing a seventh character gives length 7
                        // and is dropped. Pasting ten characters into an empty field rejects the
                        // whole paste rather than cutting it to six.
                        viewModel.nickname = it
                    }
                },
                modifier = Modifier
                    .focusRequester(focusRequester)
                    .onFocusChanged { focusState ->
                        onFocusChanged(focusState.isFocused)
                    }
                    .fillMaxWidth(),
                textStyle = TextStyle(
                    color = Color.Black,
                    fontSize = 15.sp
                ),
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    keyboardController?.hide()
                }),
                decorationBox = { innerTextField ->
                    innerTextField()
                    if (viewModel.nickname.isEmpty() && !viewModel.placeholderText.isNullOrEmpty()) {
                        // The placeholder is drawn over the inner field only while nickname is
                        // empty and placeholderText is neither null nor empty. It disappears as
                        // soon as one character is typed.
                        Text(
                            text = viewModel.placeholderText,
                            modifier = Modifier.align(Alignment.CenterStart),
                            color = Color(0xFF777777),
                            fontSize = 13.sp
                        )
                    }
                }
            )

            // 清除按钮
            Image(
                painter = painterResource(id = R.drawable.icon_edit_input_clear),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(17.67.dp)
                    .click {
                        // Clearing writes an empty string, which brings the placeholder back; the
                        // six-character rule does not apply here because this bypasses
                        // onValueChange.
                        viewModel.nickname = ""
                    },
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(Color.Gray)
            )
        }
    }
}

@Composable
fun SettingNicknameScreen(viewModel: SettingNicknameViewModel) {
    val context = LocalContext.current
    // Starts false, so save stays disabled until the text field first gains focus.
    val isFocused = remember { mutableStateOf(false) }
    // Reading .value during composition makes this screen recompose, and the top bar recolor,
    // whenever focus changes.
    val isSaveEnabled = isFocused.value

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF2F1F5))
    ) {
        SettingNicknameTopBar(
            context = context,
            viewModel = viewModel,
            title = "设置名字",
            isSaveEnabled = isSaveEnabled
        )
        // The focus callback below is the only place that writes isFocused.
        ChangeNameContent(
            context = context,
            viewModel = viewModel,
            onFocusChanged = { focused ->
                isFocused.value = focused
            }
        )
    }
}

@Composable
fun SettingNicknameTopBar(
    context: Context,
    viewModel: SettingNicknameViewModel,
    title: String,
    isSaveEnabled: Boolean
) {
    Box(
        modifier = Modifier.statusBarsPadding()
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .height(50.dp)
    ) {
        // Cancel finishes the hosting activity without calling saveNickname, so typed text is not
        // saved.
        Text(
            text = "取消",
            modifier = Modifier
                .align(Alignment.CenterStart)
                .click(onClick = { context.finishActivity() }),
            color = Color.Black,
            fontSize = 13.sp
        )

        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        // Remembered so the source survives recomposition; together with indication = null, the
        // save button shows no press feedback.
        val interactionSource = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .background(
                    if (isSaveEnabled) Color(0xFFE74954) else Color(0x1AE74954),
                    RoundedCornerShape(5.dp)
                )
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = isSaveEnabled,
                    onClick = {
                        if (isSaveEnabled) {
                            // Runs only when the click is enabled; the inner check repeats the
                            // enabled flag, and what saving does is up to the view model.
                            viewModel.saveNickname(context)
                        }
                    }
                )
                .padding(horizontal = 9.67.dp, vertical = 6.33.dp)
        ) {
            Text(
                text = "完成",
                modifier = Modifier.align(Alignment.CenterEnd),
                color = Color.White,
                fontSize = 13.sp
            )
        }
    }
}
