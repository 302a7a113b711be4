/*
 * Hosts the worker Compose screen: the base fragment supplies a view model of the class returned
 * below, and SetContent passes it to the screen, with no data setup or observation.
 */
package fragments

import androidx.compose.runtime.Composable
import app.chat.ui.CattleLikeWorkerScreen
import base.BaseFragment
import com.welritra.hbjzb.model.CattleLikeWorkerViewModel

/**
 * 牛马AI员工Fragment
 */
class CattleLikeWorkerFragment : BaseFragment<CattleLikeWorkerViewModel>() {

    override fun getViewModelClass(): Class<CattleLikeWorkerViewModel> {
        return CattleLikeWorkerViewModel::class.java
    }

    @Composable
    override fun SetContent() {
        val viewModel: CattleLikeWorkerViewModel = getViewModel()
        
        CattleLikeWorkerScreen(viewModel)
    }

    override fun initData() {
    }

    override fun observeViewModel() {
    }
}
