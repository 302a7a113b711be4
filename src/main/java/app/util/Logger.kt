package app.util

/** Short messages for the user under the names the screens use; each is a toast. */
object Logger {
    fun d(msg: String) = ToastUtil.show(msg)
    fun log(msg: String) = ToastUtil.show(msg)
    fun show(msg: String) = ToastUtil.show(msg)
    fun showToast(msg: String) = ToastUtil.show(msg)
    fun showError(msg: String) = ToastUtil.show(msg)
    fun showSuccess(msg: String) = ToastUtil.show(msg)
    fun showLoading(msg: String) = ToastUtil.show(msg)
    fun showWarning(msg: String) = ToastUtil.show(msg)
    fun showInfo(msg: String) = ToastUtil.show(msg)
}
