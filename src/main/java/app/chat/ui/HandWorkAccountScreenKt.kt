/*
 * Builds a Compose screen for entering a bill: a top bar with a back icon and tab titles, a
 * scrollable form, and a save button pinned below the form. HandWorkAccountScreen reads
 * selectedTab from the view model and passes it to the top bar and to SpendAccountLayout, which
 * chooses its accent color from it. Tab taps go back through updateSelectedTab. The form's cards
 * forward taps to view model methods that open the budget, category and date pickers. The remark
 * field writes each accepted edit both to a remembered local state and to
 * viewModel.billRemarkText, and saving goes to saveBills, gated by ClickThrottle.
 */
@file:JvmName("HandWorkAccountScreenKt")

package app.chat.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.content.Context
import android.widget.Toast
import com.welritra.hbjzb.model.HandWorkAccountViewModel
import toast.ToastState
import toast.rememberToastState
import app.util.ClickThrottle
import app.util.noRippleClickable as Clickable
import app.util.FormatUtils
import app.util.finishActivity as finish

@Composable
fun HandWorkAccountScreen(viewModel: HandWorkAccountViewModel) {
    // The composition's context is passed to SpendAccountLayout for its dialogs, screen navigation
    // and toast, and to saveBills.
    val context = LocalContext.current
    // Remembered, so the same ToastState survives recomposition and is the one handed to saveBills
    // on every tap.
    val toastState: ToastState = rememberToastState()
    // The scope is remembered, so saveBills always receives the same coroutineScope across
    // recompositions.
    val coroutineScope = rememberCoroutineScope()
    // Each chain call below returns a new Modifier, so reusing this empty start value never
    // carries modifiers from one element to another.
    val modifier = Modifier

    // Root column: tab bar, scrollable form and save button
    Column(
        modifier.fillMaxSize().statusBarsPadding().background(Color(0xFFFFFFFF)),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // No context is passed, so the top bar falls back to LocalContext for its back action.
        HandWorkAccountTopBar(null, viewModel.selectedTab, viewModel.getTabs(), { tab ->
            viewModel.updateSelectedTab(tab)
        })
        // weight(1f) gives the scrolling form only the height left between the top bar and the
        // button, so the button stays at the bottom and the form scrolls inside the bounded space.
        Column(modifier.weight(1f).verticalScroll(rememberScrollState()), Arrangement.Top, Alignment.Start) {
            // Both tabs render SpendAccountLayout, each in its own group
            if (viewModel.selectedTab == 0) {
                SpendAccountLayout(context, viewModel, viewModel.selectedTab)
            } else {
                SpendAccountLayout(context, viewModel, viewModel.selectedTab)
            }
        }
        // A tap reaches saveBills only when ClickThrottle reports that its interval has elapsed,
        // so repeated taps inside that interval are dropped instead of saving twice.
        Button(
            onClick = {
                if (ClickThrottle.isIntervalElapsed()) {
                    val model = viewModel
                    // The view model is both the receiver and the second argument of saveBills.
                    model.saveBills(context, model, toastState, coroutineScope)
                }
            },
            modifier = modifier.padding(bottom = 20.dp).padding(horizontal = 7.dp).fillMaxWidth().height(47.dp),
            shape = RoundedCornerShape(13.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE74954)),
            content = HandWorkAccountComposables.buttonLambda
        )
    }
}

@Composable
fun HandWorkAccountTopBar(
    context: Context?,
    selectedTab: Int,
    tabs: List<String>,
    onTabSelected: (Int) -> Unit
) {
    // Falls back to the composition's context when none is passed
    val resolvedContext = context ?: LocalContext.current
    val modifier = Modifier
    // edgeSize sets the bar's side padding, the back icon size and the trailing spacer. With 16 on
    // each side, the left holds 16 padding plus a 16 icon and the right holds a 16 spacer plus 16
    // padding, so the tab area stays centered.
    val edgeSize = 16f
    Row(
        modifier.fillMaxWidth().height(60.dp).padding(horizontal = edgeSize.dp),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
    ) {
        // Tapping the back icon calls finish with the resolved context.
        Image(
            painterResource(2131165307), null, modifier.size(edgeSize.dp).Clickable { finish(resolvedContext) },
            contentScale = ContentScale.Fit, colorFilter = ColorFilter.tint(Color.Black)
        )
        // Tabs share the remaining width equally
        Row(modifier.weight(1f).fillMaxHeight(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            // With selectedTab = 1, tab 0 is drawn in the grey 0xFF2F374E and tab 1 in green. Any
            // index above 1 is always grey, even when selected.
            tabs.forEachIndexed { index, title ->
                val isSelected = selectedTab == index
                // Tab color depends on its position and whether it is selected
                var tabColor = when (index) {
                    0 -> Color(if (isSelected) 0xFFE74954 else 0xFF2F374E)
                    1 -> Color(if (isSelected) 0xFF35B84F else 0xFF2F374E)
                    else -> Color(0xFF2F374E)
                }
                Column(
                    modifier.weight(1f).fillMaxHeight().Clickable { onTabSelected(index) },
                    Arrangement.Center, Alignment.CenterHorizontally
                ) {
                    Text(title, color = tabColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Spacer(modifier.height(5.dp))
                    // Underline indicator below the tab title
                    // tabColor is swapped only after the title has been drawn with it. The title keeps its
                    // position color, and only the indicator of an unselected tab gets Color.Transparent.
                    if (!isSelected) {
                        // tabColor is a var so this branch can hide the indicator after the title
                        // has already been drawn in its color.
                        tabColor = Color.Transparent
                    }
                    Box(modifier.width(33.dp).height(3.dp).background(tabColor))
                }
            }
        }
        Spacer(modifier.width(edgeSize.dp))
    }
}

@Composable
fun SpendAccountLayout(context: Context, viewModel: HandWorkAccountViewModel, selectedTab: Int) {
    // Tab 0 uses the red accent and every other tab value uses the green one. The same color
    // drives the amount text, the card fill and the card border.
    val accentColor = Color(if (selectedTab == 0) 0xFFE74954 else 0xFF4CAF50)
    // The accent at 5% alpha gives the amount card its faint background.
    val lightTint = accentColor.copy(alpha = 0.05f)
    // The accent at 48% alpha outlines the amount card on both tabs, whatever its name suggests.
    val pink400 = accentColor.copy(alpha = 0.48f)
    val modifier = Modifier
    Column(modifier.fillMaxSize().padding(horizontal = 18.dp), Arrangement.Top, Alignment.CenterHorizontally) {
        // cornerRadius also sets the gap after each row icon, so changing it moves the icons'
        // labels as well as rounding the cards.
        val cornerRadius = 13f
        val shape = RoundedCornerShape(cornerRadius.dp)
        val borderWidth = 1f

        // Amount card, opens the monthly budget dialog
        Row(
            modifier.clip(shape).border(borderWidth.dp, pink400, shape).background(lightTint, shape).fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 23.dp).Clickable { viewModel.showMonthlyBudgetBottomSheetDialog(context) },
            Arrangement.Start, Alignment.Top
        ) {
            // alignByBaseline on both texts lines up the 21sp symbol and the 38sp amount on one
            // baseline, overriding the Row's Top alignment for these two children.
            Text("\u00a5", modifier.alignByBaseline(), style = TextStyle(accentColor, 21.sp, FontWeight.Bold))
            Spacer(modifier.width(10.dp))
            // billAmount is turned into a string before FormatUtils.formatAmount formats it for
            // display.
            Text(FormatUtils.formatAmount(viewModel.billAmount.toString()), modifier.alignByBaseline(),
                style = TextStyle(accentColor, 38.sp, FontWeight.Bold))
        }
        val sectionSpacing = 21f
        Spacer(modifier.height(sectionSpacing.dp))

        // The border, background and clip are shared by the category, date and remark rows. Each
        // row adds rowPadding after them, so the padding sits inside the border.
        val card = modifier.clip(shape).border(borderWidth.dp, Color(0xFF2F374E).copy(alpha = 0.25f), shape)
            .background(Color(0xFFFFFFFF), shape).fillMaxWidth()
        val rowPadding = modifier.padding(horizontal = 11.dp, vertical = 17.dp)
        val iconSize = 15f
        val labelGap = 22f
        val labelStyle = TextStyle(Color(0xFF919AAB), 13.sp, FontWeight.Normal)
        val valueStyle = TextStyle(Color(0xFF2F374E), 13.sp, FontWeight.Bold)

        // Category row, opens the classify detail screen
        Row(card.then(rowPadding).Clickable { viewModel.gotoHandWorkAccountClassifyDetailActivity(context) },
            Arrangement.Start, Alignment.CenterVertically) {
            Image(painterResource(2131165497), null, modifier.size(iconSize.dp), contentScale = ContentScale.Fit)
            Spacer(modifier.width(cornerRadius.dp))
            Text("\u5206\u7c7b", modifier, style = labelStyle)
            Spacer(modifier.width(labelGap.dp))
            // Shows the view model's current category name. The category row only opens the detail
            // screen and never writes this value itself.
            Text(viewModel.mBillTypeName, modifier.alignByBaseline(), style = valueStyle)
        }
        Spacer(modifier.height(sectionSpacing.dp))

        // Date row, opens the year/month/day picker
        Row(card.then(rowPadding).Clickable { viewModel.showYearMonthDayPickerBottomSheetDialog(context) },
            Arrangement.Start, Alignment.CenterVertically) {
            Image(painterResource(2131165499), null, modifier.size(iconSize.dp), contentScale = ContentScale.Fit)
            Spacer(modifier.width(cornerRadius.dp))
            Text("\u65f6\u95f4", modifier, style = labelStyle)
            Spacer(modifier.width(labelGap.dp))
            val selectedDate: String = viewModel.selectedDate
            // The raw selectedDate string is passed through FormatUtils.formatDate before it is
            // shown.
            Text(FormatUtils.formatDate(selectedDate), modifier.alignByBaseline(), style = valueStyle)
        }
        // The remark state is seeded from viewModel.billRemarkText only on first composition. Later
        // changes to billRemarkText from elsewhere do not reseed it; only edits through the field's
        // callback keep the two in step.
        val remarkState = remember { mutableStateOf<String?>(viewModel.billRemarkText) }
        // One value serves both the length check and the number shown in the rejection toast, so
        // the two cannot disagree.
        val maxLength = 50
        Spacer(modifier.height(sectionSpacing.dp))

        // Remark row with a text field
        Row(card.then(rowPadding), Arrangement.Start, Alignment.CenterVertically) {
            Image(painterResource(2131165498), null, modifier.size(iconSize.dp), contentScale = ContentScale.Fit)
            Spacer(modifier.width(cornerRadius.dp))
            Text("\u5907\u6ce8", modifier, style = labelStyle)
            Spacer(modifier.width(labelGap.dp))
            // Reading the state value here makes this row recompose whenever applyRemarkText
            // writes a new remark.
            val remark = remarkText(remarkState)
            // Remark input is limited to maxLength characters
            BasicTextField(remark ?: "", { newText ->
                if (newText.length <= maxLength) {
                    // An edit is accepted whole or not at all. At 50 characters the text is kept,
                    // but a paste that would make 51 is dropped entirely and the field keeps its
                    // old text, because the state is left unchanged.
                    applyRemarkText(remarkState, newText)
                    viewModel.billRemarkText = newText
                } else {
                    // The duration argument 0 is Toast.LENGTH_SHORT. The message joins maxLength
                    // between two fixed text pieces.
                    Toast.makeText(context, "\u6700\u591a\u8f93\u5165" + maxLength + "\u4e2a\u5b57", 0).show()
                }
            }, modifier.fillMaxWidth().weight(1f), textStyle = TextStyle(Color.Black, 13.sp, FontWeight.Bold))
        }
    }
}

/**
 * Returns the remark currently held in the state, which may be null. The field above shows null as
 * an empty string.
 */
fun remarkText(state: MutableState<String?>): String? {
    return state.value
}

/**
 * Writing state.value causes every composable that read the value to recompose.
 */
fun setRemarkText(state: MutableState<String?>, text: String?) {
    state.value = text
}

/**
 * Delegates straight to setRemarkText. The remark field's accepted edits go through here.
 */
fun applyRemarkText(state: MutableState<String?>, text: String?) {
    setRemarkText(state, text)
}
