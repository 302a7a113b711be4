package app.util

/** The prefix DebugLog puts in front of each line: the thread that logs it. */
object LogPrefix {
    @JvmStatic
    fun current(): String = Thread.currentThread().name
}
