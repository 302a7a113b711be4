/*
 * Derives app settings from the appParams of InitInfoStore.getInitInfo(), reading the store again
 * on each access, so nothing is cached here. A missing link anywhere in the nullable chain gives a
 * default of empty string, false or 0, and empty string settings fold into the same empty string.
 */
package app.store2

object AppConfigReader {
    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance: AppConfigReader get() = this
    // 标题与非空白的提示项以 "-" 连接
    val guidePrompt: String get() = InitInfoStore.getInitInfo()?.appParams?.guideMsg?.let { guide ->
        val title = guide.promptTitle.takeIf { it.isNotBlank() } ?: return@let ""
        // A blank title has already returned an empty string from the lambda, so prompts alone
        // never produce output.
        val items = guide.promptList.filter { it.isNotBlank() }
        // With title Tips and prompts x, blank, y the result is Tips-x-y; if every prompt is blank
        // the result is just Tips.
        if (items.isEmpty()) title else (listOf(title) + items).joinToString("-")
    } ?: ""

    val isAiEnabled: Boolean get() = InitInfoStore.getInitInfo()?.appParams?.ai ?: false

    val isPromotionActive: Boolean get() = InitInfoStore.getInitInfo()?.appParams?.isHasPromotionActivity ?: false

    val downloadUrl: String get() = InitInfoStore.getInitInfo()?.appParams?.shared?.download?.takeIf { it.isNotEmpty() } ?: ""

    fun getQqGroup(): String = InitInfoStore.getInitInfo()?.appParams?.shared?.qqGroup?.takeIf { it.isNotEmpty() } ?: ""

    val wxGroup: String get() = InitInfoStore.getInitInfo()?.appParams?.shared?.wxGroup?.takeIf { it.isNotEmpty() } ?: ""

    fun getXcxQrCode(): String = InitInfoStore.getInitInfo()?.appParams?.shared?.xcxQrCode?.takeIf { it.isNotEmpty() } ?: ""

    val dailyFreeUsageLimit: Int get() = InitInfoStore.getInitInfo()?.appParams?.dailyFreeUsageLimit ?: 0

    val dailyFreeMarkerBillLimit: Int get() = InitInfoStore.getInitInfo()?.appParams?.dailyFreeUsageMarkerBillLimit ?: 0

    val meituanCouponUrl: String get() = InitInfoStore.getInitInfo()?.appParams?.coupon?.meituan?.takeIf { it.isNotEmpty() } ?: ""

    val didiCouponUrl: String get() = InitInfoStore.getInitInfo()?.appParams?.coupon?.didi?.takeIf { it.isNotEmpty() } ?: ""

    val elemeCouponUrl: String get() = InitInfoStore.getInitInfo()?.appParams?.coupon?.eleme?.takeIf { it.isNotEmpty() } ?: ""
}
