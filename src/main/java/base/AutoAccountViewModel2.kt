package base

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel

/**
 * Base of the app's view models. BaseActivity and BaseFragment add each one as an observer of
 * their lifecycle, so subclasses can react in onCreate(owner) and the other callbacks.
 */
open class AutoAccountViewModel2 : ViewModel(), DefaultLifecycleObserver
