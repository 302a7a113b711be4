package com.welritra.hbjzb.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.util.KvStore
import base.AutoAccountViewModel2

/** Which payment apps' bill pages the auto-bookkeeping service reads (KvStore flags). */
class IdentifySceneViewModel : AutoAccountViewModel2() {
    var isAutoWeChatEnabled by mutableStateOf(KvStore.isWechatAutoRecord())
    var isAutoAlipayEnabled by mutableStateOf(KvStore.isAlipayAutoRecord())
}
