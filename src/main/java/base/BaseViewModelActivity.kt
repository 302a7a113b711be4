package base

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The base some screens use instead of BaseActivity: viewModelEvent() names the view model class,
 * getVM() hands it out, initEvent() and registerEventLiveData() are the init and observer hooks.
 */
abstract class BaseViewModelActivity : AppCompatActivity() {

    private lateinit var viewModel: ViewModel

    abstract fun viewModelEvent(): Class<*>

    fun getVM(): ViewModel = viewModel

    @Composable
    abstract fun SetContent()

    open fun initImmersionBar() {}

    open fun initEvent() {}

    open fun registerEventLiveData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        viewModel = ViewModelProvider(this)[viewModelEvent() as Class<ViewModel>]
        (viewModel as? DefaultLifecycleObserver)?.let { lifecycle.addObserver(it) }
        initImmersionBar()
        initEvent()
        registerEventLiveData()
        setContent { SetContent() }
    }
}
