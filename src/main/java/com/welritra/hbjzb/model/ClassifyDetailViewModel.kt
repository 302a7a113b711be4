package com.welritra.hbjzb.model

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import base.AutoAccountViewModel2
import category.CategoryIcons
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import toast.ToastState

/** The category picker: tab 0 spend, tab 1 income; a pick is kept and navigateToBillDetail closes the screen with it. */
open class ClassifyDetailViewModel : AutoAccountViewModel2() {
    val tabs = listOf("支出", "收入")
    val spendTextList = listOf("餐饮", "交通", "住房", "娱乐", "医疗", "通讯", "购物", "其他")
    val incomeTextList = listOf("工资", "奖金", "红包", "报销", "理财", "其他")
    val selectedSpendIconsList = spendTextList.map { CategoryIcons.getIconRes(true, it) }
    val unSelectedSpendIconsList = selectedSpendIconsList
    val selectedIncomeIcons = incomeTextList.map { CategoryIcons.getIconRes(false, it) }
    val unSelectedIncomeIcons = selectedIncomeIcons

    var selectedTab by mutableStateOf(0)
    var selectedSpendIndex by mutableStateOf<Int?>(null)
    var selectedIncomeIndex by mutableStateOf<Int?>(null)
    var lastClickedTitle = ""
    var lastClickedIconRes = -1
    val navigateToBillDetail = MutableLiveData(false)

    fun updateSelectedTab(index: Int) {
        selectedTab = index
    }

    /** The caller's category and tab (-1: none) mark the current pick. */
    fun updateClassifyBill(classifyBillName: String, switchSelectedIndex: Int) {
        if (switchSelectedIndex != -1) selectedTab = switchSelectedIndex
        if (selectedTab == 0) selectedSpendIndex = spendTextList.indexOf(classifyBillName).takeIf { it >= 0 }
        else selectedIncomeIndex = incomeTextList.indexOf(classifyBillName).takeIf { it >= 0 }
    }

    fun updateSpendIndex(context: Context, index: Int, iconRes: Int, title: String, messages: ToastState, scope: CoroutineScope) {
        selectedSpendIndex = index
        select(0, iconRes, title, scope)
    }

    fun updateIncomeIndex(context: Context, index: Int, iconRes: Int, title: String, messages: ToastState, scope: CoroutineScope) {
        selectedIncomeIndex = index
        select(1, iconRes, title, scope)
    }

    private fun select(tab: Int, iconRes: Int, title: String, scope: CoroutineScope) {
        selectedTab = tab
        lastClickedTitle = title
        lastClickedIconRes = iconRes
        // The highlight shows briefly before the screen closes with the result.
        scope.launch {
            delay(200)
            navigateToBillDetail.value = true
        }
    }
}
