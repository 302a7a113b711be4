package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Base of the main screen's tabs: it creates the tab's view model, registers it as a lifecycle
 * observer, runs initData() and observeViewModel() once, and shows SetContent() in a ComposeView.
 */
abstract class BaseFragment<VM : ViewModel> : Fragment() {

    private lateinit var viewModel: VM

    abstract fun getViewModelClass(): Class<VM>

    fun getViewModel(): VM = viewModel

    @Composable
    abstract fun SetContent()

    open fun initData() {}

    open fun observeViewModel() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[getViewModelClass()]
        (viewModel as? DefaultLifecycleObserver)?.let { lifecycle.addObserver(it) }
        initData()
        observeViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply { setContent { SetContent() } }
}
