/*
 * Tracks which widget size tab is selected and turns a tap on a widget card into a LiveData event
 * carrying true and the tapped provider class name for the screen to act on.
 */
package com.welritra.hbjzb.model

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.AutoAccountViewModel2

class ShowWidgetsViewModel : AutoAccountViewModel2() {

    // 0 小号, 1 中号, 2 大号
    var selectedWidgetsIndex by mutableIntStateOf(0)

    // first 为是否添加，second 为小组件 Provider 类名
    private val checkOnClickWidgetsCardEvent = MutableLiveData<Pair<Boolean, String>>()

    fun getCheckOnClickWidgetsCardEvent(): LiveData<Pair<Boolean, String>> = checkOnClickWidgetsCardEvent

    fun onClickWidgetsCard(context: Context, widgetReceiverName: String) {
        // The first value is always true here, and the context argument is unused.
        checkOnClickWidgetsCardEvent.value = Pair(true, widgetReceiverName)
    }
}
