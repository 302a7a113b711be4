/*
 * Passes a view model of the class given below to MineScreen; initialization and observation are
 * empty, and onResume only calls the base implementation.
 */
package fragments

import androidx.compose.runtime.Composable
import app.chat.ui.MineScreen
import base.BaseFragment
import com.welritra.hbjzb.model.MineViewModel

class MineFragment : BaseFragment<MineViewModel>() {
    override fun getViewModelClass(): Class<MineViewModel> {
        return MineViewModel::class.java
    }


    @Composable
    override fun SetContent() {
        MineScreen(getViewModel())
    }

    override fun initData() {
    }

    override fun observeViewModel() {
    }

    override fun onResume() {
        super.onResume()
    }

}
