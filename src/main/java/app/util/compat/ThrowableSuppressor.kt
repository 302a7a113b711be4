/*
 * Attaches one throwable to another as suppressed, using Throwable.addSuppressed when the
 * reflected SDK level is 19 or higher or cannot be read, and the base class's suppress otherwise.
 */
package app.util.compat

import app.util.base.BaseThrowableSuppressor

abstract class ThrowableSuppressor : BaseThrowableSuppressor() {

    /*
     * 通过反射读取 SDK 版本，读取失败或不大于 0 时为 null
     * */
    object SdkVersion {
        /**
         * Any reflection failure, a non-Int value, or a value of 0 or less yields null.
         */
        val sdkInt: Int? = runCatching {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        }.getOrNull()?.let {
            if (it > 0) {
                it
            } else {
                null
            }
        }
    }

    /**
     * Unknown SDK counts as new enough: null gives true, and 18 against 19 gives false.
     */
    private fun isSdkAtLeast(
        value: Int
    ): Boolean {
        var result = false
        SdkVersion.sdkInt?.let { sdkInt ->
            if (sdkInt < value) {

            } else {
                result = true
            }
        } ?: run {
            result = true
        }
        return result
    }

    public override fun suppress(
        cause: Throwable,
        exception: Throwable
    ) {

        // 对于小于 19 的版本进行兼容性处理
        if (isSdkAtLeast(19)) {
            // Throwable.addSuppressed exists on Android from API 19.
            cause.addSuppressed(exception)
        } else {
            super.suppress(cause, exception)
        }
    }
}
