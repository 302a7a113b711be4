package base

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Base of the app's Compose screens: it creates the view model of the class the subclass names,
 * registers it as a lifecycle observer, runs the init and observer hooks, then shows SetContent().
 * Subclasses override one name of each hook; the others stay empty.
 */
abstract class BaseActivity<VM : ViewModel> : AppCompatActivity() {

    @get:JvmName("viewModelProperty")
    lateinit var viewModel: VM
        private set

    open fun getViewModelClass(): Class<*> = viewModelClass()

    open fun viewModelClass(): Class<*> = getViewModelClass()

    fun getViewModel(): VM = viewModel

    fun viewModel(): VM = viewModel

    @Composable
    abstract fun SetContent()

    open fun initData() {}

    open fun onInit() {}

    open fun initStatusBar() {}

    open fun initImmersionBar() {}

    open fun setupImmersionBar() {}

    open fun setupStatusBar() {}

    open fun observeEvents() {}

    open fun observeData() {}

    open fun initObservers() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        viewModel = ViewModelProvider(this)[getViewModelClass() as Class<VM>]
        (viewModel as? DefaultLifecycleObserver)?.let { lifecycle.addObserver(it) }
        initData()
        onInit()
        initStatusBar()
        observeEvents()
        observeData()
        initObservers()
        setContent { SetContent() }
    }
}
