package app.ui.listener

class ListenerHolder {
    private val listeners = ArrayList<ViewListener>()

    fun addListener(listener: ViewListener) {
        listeners.add(listener)
    }

    /**
     * Removes only the first equal entry; add keeps duplicates.
     */
    fun removeListener(listener: ViewListener) {
        listeners.remove(listener)
    }
}
