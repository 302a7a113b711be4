/*
 * Requests the gift card list once in onCreate with the stored uid, then posts the result, turning
 * a null list into an empty one.
 */
package com.welritra.hbjzb.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.auth.ApiServiceProvider
import app.auth.launchRequest
import app.store2.UserInfoStore
import base.AutoAccountViewModel2
import com.welritra.hbjzb.bean.GiftCardBean

/** 领取记录: the user's gift cards from gift_card_list, loaded when the screen is created. */
class ReceiveRecordsViewModel : AutoAccountViewModel2() {
    val mGiftCardListDataInfo = MutableLiveData<List<GiftCardBean>>()
    val errorToken = MutableLiveData<Boolean>()

    override fun onCreate(owner: LifecycleOwner) {
        // postValue is used, so the callbacks may run off the main thread.
        ApiServiceProvider.getService().getGiftCardList(mapOf("uid" to UserInfoStore.getUserInfo()?.uid)).launchRequest(
            onTokenFailed = { errorToken.postValue(true) },
            onSuccess = { mGiftCardListDataInfo.postValue(it ?: emptyList()) }
        )
    }
}
