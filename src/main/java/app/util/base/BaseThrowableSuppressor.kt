package app.util.base

/** Where Throwable.addSuppressed is missing, a suppressed exception is dropped. */
abstract class BaseThrowableSuppressor {
    open fun suppress(cause: Throwable, exception: Throwable) {}
}
