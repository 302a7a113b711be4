@file:JvmName("HandWorkAccountScreenKt")

package app.chat.ui

import E0.D_2
import U.J0_2
import U.V0_2
import U.i1_2
import U.s0_2
import U.y1_2
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.r_2
import androidx.compose.foundation.layout.s_2
import androidx.compose.foundation.layout.v_2
import com.welritra.hbjzb.model.HandWorkAccountViewModel
import o0.v0_2
import o0.w0_2
import o0.x0_2
import toast.ToastState
import toast.rememberToastState
import app.util.ClickThrottle
import app.util.noRippleClickable as Clickable
import app.util.FormatUtils
import app.util.finishActivity as finish
import z.b0_2

fun HandWorkAccountScreen(viewModel: HandWorkAccountViewModel, composer: U.m_2, changed: Int) {
    val restarted = composer.s(695683703)
    if (U.p_2.H()) {
        U.p_2.Q(695683703, changed, -1, "com.welritra.hbjzb.ui.screen.HandWorkAccountScreen (HandWorkAccountScreen.kt:54)")
    }
    val context = restarted.w(H0.M_2.g()) as Context
    val toastState: ToastState = rememberToastState(restarted, 0)
    // The scope wrapper is created once and stored. Later passes get the stored one, so saveBills
    // always receives the same coroutineScope across recompositions.
    var scopeHolder = restarted.g()
    if (scopeHolder === U.m_2.a.a()) {
        val scope = U.P_2.i(m7.h_2.b, restarted)
        val canceller = U.B_2(scope)
        restarted.L(canceller)
        scopeHolder = canceller
    }
    val coroutineScope = (scopeHolder as U.B_2).a()
    val modifier = androidx.compose.ui.e_2.a_5
    val rootModifier = androidx.compose.foundation.a_2.d(b0_2.c(v_2.e(modifier, 0.0f, 1, null)), x0_2.d(4294967295L), null, 2, null)
    val alignment = h0.c_2.a
    val rootAlignment = alignment.g()
    val arrangement = androidx.compose.foundation.layout.b_2.a

    // Root column: tab bar, scrollable form and save button
    val rootPolicy: D_2 = androidx.compose.foundation.layout.e_2.a(arrangement.h(), rootAlignment, restarted, 48)
    val rootHash = U.j_2.a(restarted, 0)
    val rootLocals = restarted.H()
    val rootMaterialized = androidx.compose.ui.c_2.e(restarted, rootModifier)
    val uiNode = G0.g_2.a0
    val rootFactory = uiNode.a()
    if (restarted.y() !is U.f_2) {
        U.j_2.c()
    }
    restarted.u()
    if (restarted.p()) {
        restarted.n(rootFactory)
    } else {
        restarted.J()
    }
    val rootUpdater = y1_2.a(restarted)
    y1_2.b(rootUpdater, rootPolicy, uiNode.e())
    y1_2.b(rootUpdater, rootLocals, uiNode.g())
    val rootSetHash = uiNode.b()
    // The hash is written only when p() is true or the stored value differs from rootHash, so an
    // unchanged hash is not rewritten.
    if (rootUpdater.p() || rootUpdater.g() != rootHash) {
        rootUpdater.L(rootHash)
        rootUpdater.V(rootHash, rootSetHash)
    }
    y1_2.b(rootUpdater, rootMaterialized, uiNode.f())
    val columnScope = z.k_2.a
    // The tab callback receives an untyped value; it is read as a Number and narrowed to Int
    // before updating the selection.
    HandWorkAccountTopBar(null, viewModel.selectedTab, viewModel.tabs, v7.l_2 { tab ->
        viewModel.updateSelectedTab((tab as Number).toInt())
        i7.C_2.a
    }, restarted, 512, 1)

    val contentModifier = androidx.compose.foundation.e_2.f(z.j_2.c(columnScope, modifier, 1.0f, false, 2, null),
        androidx.compose.foundation.e_2.c(0, restarted, 0, 1), false, null, false, 14, null)
    val contentPolicy: D_2 = androidx.compose.foundation.layout.e_2.a(arrangement.h(), alignment.k(), restarted, 0)
    val contentHash = U.j_2.a(restarted, 0)
    val contentLocals = restarted.H()
    val contentMaterialized = androidx.compose.ui.c_2.e(restarted, contentModifier)
    val contentFactory = uiNode.a()
    if (restarted.y() !is U.f_2) {
        U.j_2.c()
    }
    restarted.u()
    if (restarted.p()) {
        restarted.n(contentFactory)
    } else {
        restarted.J()
    }
    val contentUpdater = y1_2.a(restarted)
    y1_2.b(contentUpdater, contentPolicy, uiNode.e())
    y1_2.b(contentUpdater, contentLocals, uiNode.g())
    val contentSetHash = uiNode.b()
    if (contentUpdater.p() || contentUpdater.g() != contentHash) {
        contentUpdater.L(contentHash)
        contentUpdater.V(contentHash, contentSetHash)
    }
    y1_2.b(contentUpdater, contentMaterialized, uiNode.f())
    // Both tabs render SpendAccountLayout, each in its own group
    if (viewModel.selectedTab == 0) {
        // The two branches are identical except for the key passed to e(), so the key alone tells
        // the two tabs apart.
        restarted.e(1102452170)
        SpendAccountLayout(context, viewModel, viewModel.selectedTab, restarted, 72)
        restarted.Q()
    } else {
        restarted.e(1102452313)
        SpendAccountLayout(context, viewModel, viewModel.selectedTab, restarted, 72)
        restarted.Q()
    }
    restarted.R()
    S.e_2.a(v7.a_2 {
        // Repeated taps inside the ClickThrottle interval are dropped, so a fast double tap does
        // not call saveBills twice.
        if (ClickThrottle.isIntervalElapsed()) {
            val model = viewModel
            // The same view model is passed both as receiver and as argument.
            model.saveBills(context, model, toastState, coroutineScope)
        }
        i7.C_2.a
    },
        v_2.h(v_2.g(r_2.j(r_2.l(modifier,
            0.0f, 0.0f, 0.0f, b1.h_2.i(20f), 7, null), b1.h_2.i(7f), 0.0f, 2, null), 0.0f, 1, null), b1.h_2.i(47f)),
        false, E.h_2.c(b1.h_2.i(13f)), S.c_2.a.a(x0_2.d(4293347668L), 0L, 0L, 0L, restarted, (S.c_2.o shl 12) or 6, 14),
        null, null, null, null, HandWorkAccountScreenLambdas.buttonLambda, restarted, 805306416, 484)
    restarted.R()
    if (U.p_2.H()) {
        U.p_2.P()
    }
    val updateScope: V0_2? = restarted.A()
    if (updateScope != null) {
        // Re-invokes this function with the same arguments, setting the lowest bit of changed.
        updateScope.a(v7.p_2 { nextComposer, _ ->
            HandWorkAccountScreen(viewModel, nextComposer as U.m_2, J0_2.a(changed or 1))
            i7.C_2.a
        })
    }
}

fun HandWorkAccountTopBar(
    context: Context?,
    selectedTab: Int,
    tabs: List<String>,
    onTabSelected: v7.l_2,
    composer: U.m_2,
    changed: Int,
    mask: Int
) {
    val restarted = composer.s(1832871475)
    val dirty: Int
    val resolvedContext: Context?
    // Falls back to the composition's context when none is passed
    if ((mask and 1) != 0) {
        // Bit 0 of mask means no context was passed, so the context is looked up here instead. The
        // 0xe mask clears bits 1 to 3 of changed, for example 0x1F becomes 0x11.
        resolvedContext = restarted.w(H0.M_2.g()) as Context?
        dirty = changed and 0xe.inv()
    } else {
        resolvedContext = context
        dirty = changed
    }
    if (U.p_2.H()) {
        U.p_2.Q(1832871475, dirty, -1, "com.welritra.hbjzb.ui.screen.HandWorkAccountTopBar (HandWorkAccountScreen.kt:395)")
    }
    val modifier = androidx.compose.ui.e_2.a_5
    val barModifier = v_2.h(v_2.g(modifier, 0.0f, 1, null), b1.h_2.i(60f))
    // edgeSize sets the bar's horizontal padding, the back icon size and the trailing spacer
    // width. The trailing spacer matches the icon's size value, so changing it moves all three
    // together.
    val edgeSize = 16f
    val paddedModifier = r_2.j(barModifier, b1.h_2.i(edgeSize), 0.0f, 2, null)
    val alignment = h0.c_2.a
    val barAlignment = alignment.i()
    val arrangement = androidx.compose.foundation.layout.b_2.a
    val barPolicy: D_2 = s_2.b(arrangement.g(), barAlignment, restarted, 48)
    val barHash = U.j_2.a(restarted, 0)
    val barLocals = restarted.H()
    val barMaterialized = androidx.compose.ui.c_2.e(restarted, paddedModifier)
    val uiNode = G0.g_2.a0
    val barFactory = uiNode.a()
    if (restarted.y() !is U.f_2) {
        U.j_2.c()
    }
    restarted.u()
    if (restarted.p()) {
        restarted.n(barFactory)
    } else {
        restarted.J()
    }
    val barUpdater = y1_2.a(restarted)
    y1_2.b(barUpdater, barPolicy, uiNode.e())
    y1_2.b(barUpdater, barLocals, uiNode.g())
    val barSetHash = uiNode.b()
    if (barUpdater.p() || barUpdater.g() != barHash) {
        barUpdater.L(barHash)
        barUpdater.V(barHash, barSetHash)
    }
    y1_2.b(barUpdater, barMaterialized, uiNode.f())
    val rowScope = z.P_2.a
    val backIcon = L0.c_2.c(2131165307, restarted, 6)
    val backContext = resolvedContext
    u.H_2.a(backIcon, null, Clickable.clickable(v_2.m(modifier, b1.h_2.i(edgeSize)), v7.a_2 {
        finish(backContext)
        i7.C_2.a
    }, restarted, 6),
        null, E0.h_2.a.b(), 0.0f, w0_2.a_2.b(w0_2.b, v0_2.b.a(), 0, 2, null), restarted, 1597496, 40)

    // Tabs share the remaining width equally
    val tabsModifier = v_2.c(z.O_2.b(rowScope, modifier, 1.0f, false, 2, null), 0.0f, 1, null)
    val tabsAlignment = alignment.i()
    val tabsPolicy: D_2 = s_2.b(arrangement.d(), tabsAlignment, restarted, 54)
    val tabsHash = U.j_2.a(restarted, 0)
    val tabsLocals = restarted.H()
    val tabsMaterialized = androidx.compose.ui.c_2.e(restarted, tabsModifier)
    val tabsFactory = uiNode.a()
    if (restarted.y() !is U.f_2) {
        U.j_2.c()
    }
    restarted.u()
    if (restarted.p()) {
        restarted.n(tabsFactory)
    } else {
        restarted.J()
    }
    val tabsUpdater = y1_2.a(restarted)
    y1_2.b(tabsUpdater, tabsPolicy, uiNode.e())
    y1_2.b(tabsUpdater, tabsLocals, uiNode.g())
    val tabsSetHash = uiNode.b()
    if (tabsUpdater.p() || tabsUpdater.g() != tabsHash) {
        tabsUpdater.L(tabsHash)
        tabsUpdater.V(tabsHash, tabsSetHash)
    }
    y1_2.b(tabsUpdater, tabsMaterialized, uiNode.f())
    restarted.e(865945818)
    tabs.forEachIndexed { index, title ->
        val isSelected = selectedTab == index
        // Tab color depends on its position and whether it is selected
        var tabColor = when (index) {
            0 -> x0_2.d(if (isSelected) 4293347668L else 4281284430L)
            1 -> x0_2.d(if (isSelected) 4281710671L else 4281284430L)
            else -> x0_2.d(4281284430L)
        }
        val tabModifier = v_2.c(z.O_2.b(rowScope, modifier, 1.0f, false, 2, null), 0.0f, 1, null)
        // The click lambda is rebuilt and stored only when onTabSelected or index changed, or
        // nothing was stored yet. Otherwise the cached lambda from g() is reused.
        val listenerChanged = restarted.T(onTabSelected)
        val keysChanged = restarted.T(index) or listenerChanged
        var onClick = restarted.g()
        if (keysChanged || onClick === U.m_2.a.a()) {
            onClick = v7.a_2 {
                onTabSelected.invoke(index)
                i7.C_2.a
            }
            restarted.L(onClick)
        }
        val clickableTab = Clickable.clickable(tabModifier, onClick as v7.a_2, restarted, 0)
        val tabAlignment = h0.c_2.a.g()
        val tabPolicy: D_2 = androidx.compose.foundation.layout.e_2.a(androidx.compose.foundation.layout.b_2.a.b(), tabAlignment,
            restarted, 54)
        val tabHash = U.j_2.a(restarted, 0)
        val tabLocals = restarted.H()
        val tabMaterialized = androidx.compose.ui.c_2.e(restarted, clickableTab)
        val tabNode = G0.g_2.a0
        val tabFactory = tabNode.a()
        if (restarted.y() !is U.f_2) {
            U.j_2.c()
        }
        restarted.u()
        if (restarted.p()) {
            restarted.n(tabFactory)
        } else {
            restarted.J()
        }
        val tabUpdater = y1_2.a(restarted)
        y1_2.b(tabUpdater, tabPolicy, tabNode.e())
        y1_2.b(tabUpdater, tabLocals, tabNode.g())
        val tabSetHash = tabNode.b()
        if (tabUpdater.p() || tabUpdater.g() != tabHash) {
            tabUpdater.L(tabHash)
            tabUpdater.V(tabHash, tabSetHash)
        }
        y1_2.b(tabUpdater, tabMaterialized, tabNode.f())
        S.J_2.b(title, null, tabColor, b1.w_2.e(16), null, U0.p_2.c.a(), null, 0L, null, null, 0L, 0, false, 0, 0, null,
            null, restarted, 3072, 0, 131026)
        z.S_2.a(v_2.h(modifier, b1.h_2.i(5f)), restarted, 6)
        // Underline indicator below the tab title
        val indicatorModifier = v_2.h(v_2.q(modifier, b1.h_2.i(33f)), b1.h_2.i(3f))
        // tabColor is swapped only after the title has been drawn with it. The title keeps its
        // position color, and only the indicator of an unselected tab gets v0_2.b.f(). Moving this
        // above the title call would recolor unselected titles too.
        if (!isSelected) {
            tabColor = v0_2.b.f()
        }
        z.d_2.a(androidx.compose.foundation.a_2.d(indicatorModifier, tabColor, null, 2, null), restarted, 0)
        restarted.R()
    }
    restarted.Q()
    restarted.R()
    z.S_2.a(v_2.q(androidx.compose.ui.e_2.a_5, b1.h_2.i(edgeSize)), restarted, 6)
    restarted.R()
    if (U.p_2.H()) {
        U.p_2.P()
    }
    val updateScope: V0_2? = restarted.A()
    if (updateScope != null) {
        // mask is passed through unchanged. When bit 0 was set, the lookup above runs again and
        // the resolvedContext passed here is ignored.
        updateScope.a(v7.p_2 { nextComposer, _ ->
            HandWorkAccountTopBar(resolvedContext, selectedTab, tabs, onTabSelected, nextComposer as U.m_2,
                J0_2.a(changed or 1), mask)
            i7.C_2.a
        })
    }
}

fun SpendAccountLayout(context: Context, viewModel: HandWorkAccountViewModel, selectedTab: Int, composer: U.m_2, changed: Int) {
    val restarted = composer.s(753468091)
    if (U.p_2.H()) {
        U.p_2.Q(753468091, changed, -1, "com.welritra.hbjzb.ui.screen.SpendAccountLayout (HandWorkAccountScreen.kt:129)")
    }
    // The accent depends only on whether tab 0 is selected; every other index shares the second
    // color.
    val accentColor = x0_2.d(if (selectedTab == 0) 4283215696L else 4293347668L)
    // Both tints are derived from accentColor with factors 0.05 and 0.48, so they follow the tab
    // switch without separate constants.
    val lightTint = v0_2.m(accentColor, 0.05f, 0.0f, 0.0f, 0.0f, 14, null)
    val pink400 = v0_2.m(accentColor, 0.48f, 0.0f, 0.0f, 0.0f, 14, null)
    val modifier = androidx.compose.ui.e_2.a_5
    val columnModifier = r_2.j(v_2.e(modifier, 0.0f, 1, null), b1.h_2.i(18f), 0.0f, 2, null)
    val alignment = h0.c_2.a
    val columnAlignment = alignment.g()
    val arrangement = androidx.compose.foundation.layout.b_2.a
    val columnPolicy: D_2 = androidx.compose.foundation.layout.e_2.a(arrangement.h(), columnAlignment, restarted, 48)
    val columnHash = U.j_2.a(restarted, 0)
    val columnLocals = restarted.H()
    val columnMaterialized = androidx.compose.ui.c_2.e(restarted, columnModifier)
    val uiNode = G0.g_2.a0
    val columnFactory = uiNode.a()
    if (restarted.y() !is U.f_2) {
        U.j_2.c()
    }
    restarted.u()
    if (restarted.p()) {
        restarted.n(columnFactory)
    } else {
        restarted.J()
    }
    val columnUpdater = y1_2.a(restarted)
    y1_2.b(columnUpdater, columnPolicy, uiNode.e())
    y1_2.b(columnUpdater, columnLocals, uiNode.g())
    val columnSetHash = uiNode.b()
    if (columnUpdater.p() || columnUpdater.g() != columnHash) {
        columnUpdater.L(columnHash)
        columnUpdater.V(columnHash, columnSetHash)
    }
    y1_2.b(columnUpdater, columnMaterialized, uiNode.f())
    // cornerRadius also sets the spacer width between each row icon and its label, so changing the
    // corner changes that gap too.
    val cornerRadius = 13f
    val clippedModifier = l0.f_2.a(modifier, E.h_2.c(b1.h_2.i(cornerRadius)))
    val borderWidth = 1f

    // Amount card, opens the monthly budget dialog
    val budgetModifier = Clickable.clickable(r_2.i(v_2.g(androidx.compose.foundation.a_2.c(u.g_2.e(clippedModifier,
        b1.h_2.i(borderWidth), pink400, E.h_2.c(b1.h_2.i(cornerRadius))), lightTint, E.h_2.c(b1.h_2.i(cornerRadius))), 0.0f, 1, null), b1.h_2.i(20f),
        b1.h_2.i(23f)), v7.a_2 {
        viewModel.showMonthlyBudgetBottomSheetDialog(context)
        i7.C_2.a
    }, restarted, 0)
    val budgetPolicy: D_2 = s_2.b(arrangement.g(), alignment.l(), restarted, 6)
    val budgetHash = U.j_2.a(restarted, 0)
    val budgetLocals = restarted.H()
    val budgetMaterialized = androidx.compose.ui.c_2.e(restarted, budgetModifier)
    val budgetFactory = uiNode.a()
    if (restarted.y() !is U.f_2) {
        U.j_2.c()
    }
    restarted.u()
    if (restarted.p()) {
        restarted.n(budgetFactory)
    } else {
        restarted.J()
    }
    val budgetUpdater = y1_2.a(restarted)
    y1_2.b(budgetUpdater, budgetPolicy, uiNode.e())
    y1_2.b(budgetUpdater, budgetLocals, uiNode.g())
    val budgetSetHash = uiNode.b()
    if (budgetUpdater.p() || budgetUpdater.g() != budgetHash) {
        budgetUpdater.L(budgetHash)
        budgetUpdater.V(budgetHash, budgetSetHash)
    }
    y1_2.b(budgetUpdater, budgetMaterialized, uiNode.f())
    val rowScope: z.O_2 = z.P_2.a
    val fontWeight = U0.p_2.c
    S.J_2.b("\u00a5", rowScope.c(modifier), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
        P0.T_2(accentColor, b1.w_2.e(21), fontWeight.a(), null, null, null, null, 0L, null, null, null, 0L,
            null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777208, null), restarted, 6, 0, 65532)
    z.S_2.a(v_2.q(modifier, b1.h_2.i(10f)), restarted, 6)
    val amountModifier = rowScope.c(modifier)
    val formatUtils = FormatUtils
    // billAmount is turned into a string before formatting, so formatAmount only ever sees its
    // toString form.
    S.J_2.b(formatUtils.formatAmount(viewModel.billAmount.toString()), amountModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
        0, null,
        P0.T_2(accentColor, b1.w_2.e(38), fontWeight.a(), null, null, null, null, 0L, null, null, null, 0L, null, null, null,
            0, 0, 0L, null, null, null, 0, 0, null, 16777208, null), restarted, 0, 0, 65532)
    restarted.R()
    // The same gap is placed after the amount card and between each following card.
    val sectionSpacing = 21f
    z.S_2.a(v_2.h(modifier, b1.h_2.i(sectionSpacing)), restarted, 6)

    // Category row, opens the classify detail screen
    val classifyCard = v_2.g(androidx.compose.foundation.a_2.c(u.g_2.e(l0.f_2.a(modifier,
        E.h_2.c(b1.h_2.i(cornerRadius))), b1.h_2.i(borderWidth), v0_2.m(x0_2.d(4281284430L), 0.25f, 0.0f, 0.0f, 0.0f, 14, null),
        E.h_2.c(b1.h_2.i(cornerRadius))), x0_2.d(4294967295L), E.h_2.c(b1.h_2.i(cornerRadius))), 0.0f, 1, null)
    // The padding pair is shared by the category, date and remark rows; keep them equal so the
    // rows line up.
    val rowPaddingHorizontal = 11f
    val horizontalPadding = b1.h_2.i(rowPaddingHorizontal)
    val rowPaddingVertical = 17f
    val classifyModifier = Clickable.clickable(r_2.i(classifyCard, horizontalPadding, b1.h_2.i(rowPaddingVertical)),
        v7.a_2 {
            viewModel.gotoHandWorkAccountClassifyDetailActivity(context)
            i7.C_2.a
        }, restarted, 0)
    val classifyAlignment = alignment.i()
    val classifyPolicy: D_2 = s_2.b(arrangement.g(), classifyAlignment, restarted, 48)
    val classifyHash = U.j_2.a(restarted, 0)
    val classifyLocals = restarted.H()
    val classifyMaterialized = androidx.compose.ui.c_2.e(restarted, classifyModifier)
    val classifyFactory = uiNode.a()
    if (restarted.y() !is U.f_2) {
        U.j_2.c()
    }
    restarted.u()
    if (restarted.p()) {
        restarted.n(classifyFactory)
    } else {
        restarted.J()
    }
    val classifyUpdater = y1_2.a(restarted)
    y1_2.b(classifyUpdater, classifyPolicy, uiNode.e())
    y1_2.b(classifyUpdater, classifyLocals, uiNode.g())
    val classifySetHash = uiNode.b()
    if (classifyUpdater.p() || classifyUpdater.g() != classifyHash) {
        classifyUpdater.L(classifyHash)
        classifyUpdater.V(classifyHash, classifySetHash)
    }
    y1_2.b(classifyUpdater, classifyMaterialized, uiNode.f())
    val classifyIcon = L0.c_2.c(2131165497, restarted, 6)
    val iconSize = 15f
    val iconModifier = v_2.m(modifier, b1.h_2.i(iconSize))
    val contentScale = E0.h_2.a
    u.H_2.a(classifyIcon, null, iconModifier, null, contentScale.b(), 0.0f, null, restarted, 25016, 104)
    z.S_2.a(v_2.q(modifier, b1.h_2.i(cornerRadius)), restarted, 6)
    S.J_2.b("\u5206\u7c7b", modifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
        P0.T_2(x0_2.d(4287732395L), b1.w_2.e(13), fontWeight.d(), null, null, null, null, 0L, null, null, null, 0L,
            null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777208, null), restarted, 54, 1572864, 65532)
    val labelGap = 22f
    z.S_2.a(v_2.q(modifier, b1.h_2.i(labelGap)), restarted, 6)
    val typeNameModifier = rowScope.c(modifier)
    S.J_2.b(viewModel.mBillTypeName, typeNameModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
        P0.T_2(x0_2.d(4281284430L), b1.w_2.e(13), fontWeight.a(), null, null, null, null, 0L, null, null, null, 0L,
            null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777208, null), restarted, 0, 1572864, 65532)
    restarted.R()
    z.S_2.a(v_2.h(modifier, b1.h_2.i(sectionSpacing)), restarted, 6)

    // Date row, opens the year/month/day picker
    val dateModifier = Clickable.clickable(r_2.i(v_2.g(androidx.compose.foundation.a_2.c(u.g_2.e(l0.f_2.a(modifier,
        E.h_2.c(b1.h_2.i(cornerRadius))), b1.h_2.i(borderWidth), v0_2.m(x0_2.d(4281284430L), 0.25f, 0.0f, 0.0f, 0.0f, 14, null),
        E.h_2.c(b1.h_2.i(cornerRadius))), x0_2.d(4294967295L), E.h_2.c(b1.h_2.i(cornerRadius))), 0.0f, 1, null), b1.h_2.i(rowPaddingHorizontal),
        b1.h_2.i(rowPaddingVertical)), v7.a_2 {
        viewModel.showYearMonthDayPickerBottomSheetDialog(context)
        i7.C_2.a
    }, restarted, 0)
    val dateAlignment = alignment.i()
    val datePolicy: D_2 = s_2.b(arrangement.g(), dateAlignment, restarted, 48)
    val dateHash = U.j_2.a(restarted, 0)
    val dateLocals = restarted.H()
    val dateMaterialized = androidx.compose.ui.c_2.e(restarted, dateModifier)
    val dateFactory = uiNode.a()
    if (restarted.y() !is U.f_2) {
        U.j_2.c()
    }
    restarted.u()
    if (restarted.p()) {
        restarted.n(dateFactory)
    } else {
        restarted.J()
    }
    val dateUpdater = y1_2.a(restarted)
    y1_2.b(dateUpdater, datePolicy, uiNode.e())
    y1_2.b(dateUpdater, dateLocals, uiNode.g())
    val dateSetHash = uiNode.b()
    if (dateUpdater.p() || dateUpdater.g() != dateHash) {
        dateUpdater.L(dateHash)
        dateUpdater.V(dateHash, dateSetHash)
    }
    y1_2.b(dateUpdater, dateMaterialized, uiNode.f())
    u.H_2.a(L0.c_2.c(2131165499, restarted, 6), null, v_2.m(modifier, b1.h_2.i(iconSize)), null,
        contentScale.b(), 0.0f, null, restarted, 25016, 104)
    z.S_2.a(v_2.q(modifier, b1.h_2.i(cornerRadius)), restarted, 6)
    S.J_2.b("\u65f6\u95f4", modifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
        P0.T_2(x0_2.d(4287732395L), b1.w_2.e(13), fontWeight.d(), null, null, null, null, 0L, null, null, null, 0L,
            null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777208, null), restarted, 54, 1572864, 65532)
    z.S_2.a(v_2.q(modifier, b1.h_2.i(labelGap)), restarted, 6)
    val dateTextModifier = rowScope.c(modifier)
    // The raw selectedDate string is stored in the view model, and only the displayed text goes
    // through formatDate.
    val selectedDate: String = viewModel.selectedDate
    S.J_2.b(formatUtils.formatDate(selectedDate), dateTextModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
        P0.T_2(x0_2.d(4281284430L), b1.w_2.e(13), fontWeight.a(), null, null, null, null, 0L, null, null, null, 0L,
            null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777208, null), restarted, 0, 1572864, 65532)
    restarted.R()
    // The remark state is seeded from viewModel.billRemarkText only when g() returns the empty
    // sentinel. Later changes to billRemarkText from elsewhere do not reseed it; only edits
    // through the field's callback keep the two in step.
    var remarkHolder = restarted.g()
    if (remarkHolder === U.m_2.a.a()) {
        remarkHolder = i1_2.h(viewModel.billRemarkText, null, 2, null)
        restarted.L(remarkHolder)
    }
    val remarkState = remarkHolder as s0_2
    // Remark input is capped at 50 characters. The same value is used for the check and for the
    // message.
    var maxLength = 50
    z.S_2.a(v_2.h(modifier, b1.h_2.i(sectionSpacing)), restarted, 6)

    // Remark row with a text field
    val remarkModifier = r_2.i(v_2.g(androidx.compose.foundation.a_2.c(u.g_2.e(l0.f_2.a(modifier,
        E.h_2.c(b1.h_2.i(cornerRadius))), b1.h_2.i(borderWidth), v0_2.m(x0_2.d(4281284430L), 0.25f, 0.0f, 0.0f, 0.0f, 14, null),
        E.h_2.c(b1.h_2.i(cornerRadius))), x0_2.d(4294967295L), E.h_2.c(b1.h_2.i(cornerRadius))), 0.0f, 1, null), b1.h_2.i(rowPaddingHorizontal),
        b1.h_2.i(rowPaddingVertical))
    val remarkAlignment = alignment.i()
    val remarkPolicy: D_2 = s_2.b(arrangement.g(), remarkAlignment, restarted, 48)
    val remarkHash = U.j_2.a(restarted, 0)
    val remarkLocals = restarted.H()
    val remarkMaterialized = androidx.compose.ui.c_2.e(restarted, remarkModifier)
    val remarkFactory = uiNode.a()
    if (restarted.y() !is U.f_2) {
        U.j_2.c()
    }
    restarted.u()
    if (restarted.p()) {
        restarted.n(remarkFactory)
    } else {
        restarted.J()
    }
    val remarkUpdater = y1_2.a(restarted)
    y1_2.b(remarkUpdater, remarkPolicy, uiNode.e())
    y1_2.b(remarkUpdater, remarkLocals, uiNode.g())
    val remarkSetHash = uiNode.b()
    if (remarkUpdater.p() || remarkUpdater.g() != remarkHash) {
        remarkUpdater.L(remarkHash)
        remarkUpdater.V(remarkHash, remarkSetHash)
    }
    y1_2.b(remarkUpdater, remarkMaterialized, uiNode.f())
    u.H_2.a(L0.c_2.c(2131165498, restarted, 6), null, v_2.m(modifier, b1.h_2.i(iconSize)), null,
        contentScale.b(), 0.0f, null, restarted, 25016, 104)
    z.S_2.a(v_2.q(modifier, b1.h_2.i(cornerRadius)), restarted, 6)
    S.J_2.b("\u5907\u6ce8", modifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
        P0.T_2(x0_2.d(4287732395L), b1.w_2.e(13), fontWeight.d(), null, null, null, null, 0L, null, null, null, 0L,
            null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777208, null), restarted, 54, 1572864, 65532)
    z.S_2.a(v_2.q(modifier, b1.h_2.i(labelGap)), restarted, 6)
    val remark = remarkText(remarkState)
    val inputStyle = P0.T_2(v0_2.b.a(), b1.w_2.e(13), fontWeight.a(), null, null, null, null, 0L, null, null, null, 0L, null,
        null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777208, null)
    val inputModifier = z.O_2.b(rowScope, v_2.g(modifier, 0.0f, 1, null), 1.0f,
        false, 2, null)
    // Remark input is limited to maxLength characters
    F.c_2.a(remark, v7.l_2 { input ->
        val newText = input as String
        // The limit counts UTF-16 chars of the whole new text. With maxLength 50, a 50-char value
        // is accepted, while typing a 51st char or pasting 51 chars rejects the whole edit: both
        // the field state and billRemarkText keep their previous value, and nothing is truncated.
        if (newText.length <= maxLength) {
            applyRemarkText(remarkState, newText)
            viewModel.billRemarkText = newText
        } else {
            // Only the toast runs on rejection, and maxLength is spliced into its message, so the
            // number shown always matches the limit checked above.
            Toast.makeText(context, "\u6700\u591a\u8f93\u5165" + maxLength + "\u4e2a\u5b57", 0).show()
        }
        i7.C_2.a
    }, inputModifier, false, false, inputStyle, null, null, false, 0, 0, null, null, null, null, null, restarted, 196608,
        0, 65496)
    restarted.R()
    restarted.R()
    if (U.p_2.H()) {
        U.p_2.P()
    }
    val updateScope: V0_2? = restarted.A()
    if (updateScope != null) {
        updateScope.a(v7.p_2 { nextComposer, _ ->
            SpendAccountLayout(context, viewModel, selectedTab, nextComposer as U.m_2, J0_2.a(changed or 1))
            i7.C_2.a
        })
    }
}

/**
 * The stored value is read as a nullable String, so an unset state yields null rather than an
 * empty string.
 */
fun remarkText(state: s0_2): String? {
    return state.value as String?
}

fun setRemarkText(state: s0_2, text: String?) {
    state.value = text
}

/**
 * Only forwards to setRemarkText; the length rule is enforced by the caller, not here.
 */
fun applyRemarkText(state: s0_2, text: String?) {
    setRemarkText(state, text)
}
