/*
 * Builds the main screen from a data-bound layout: a ViewPager2 with swiping turned off holds the
 * four tab fragments, and both the four image views and a Compose row of titles switch tabs by
 * calling selectTab. The pager's page callback is the one place that updates currentTab and the
 * icons, so every route to a tab ends in the same state. A separate chat entry in the Compose row
 * opens the chat screen instead of a page.
 */
package com.welritra.hbjzb

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.util.noRippleClickable
import com.welritra.hbjzb.activity.IntelligentAgentChatActivity
import com.welritra.hbjzb.activity.agentChatKey
import com.welritra.hbjzb.bean.NavigationMainBean
import fragments.CattleLikeWorkerFragment
import fragments.DetailAccountFragment
import fragments.MineFragment
import fragments.StatiscalAccountFragment
import layout.binding.MainPagerBinding

/**
 * The main screen: the four tabs in a ViewPager2, switched by the tab icons and their titles at
 * the bottom.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: MainPagerBinding

    /**
     * Compose state, so the title row recomposes and recolours when onPageSelected writes a new
     * index; the image icons are ordinary views and need showTabIcons instead.
     */
    private var currentTab by mutableIntStateOf(0)

    /**
     * List order must match both the pager positions and the four icon views, since both are
     * looked up by index.
     */
    private val tabs = listOf(
        NavigationMainBean(0, "明细", R.drawable.tab_detail_selected, R.drawable.tab_detail_unselected, DetailAccountFragment()),
        NavigationMainBean(1, "统计", R.drawable.tab_statistics_selected, R.drawable.tab_statistics_unselected, StatiscalAccountFragment()),
        NavigationMainBean(2, "牛马", R.drawable.tab_worker_selected, R.drawable.tab_worker_unselected, CattleLikeWorkerFragment()),
        NavigationMainBean(3, "我的", R.drawable.tab_mine_selected, R.drawable.tab_mine_unselected, MineFragment())
    )

    /** The large middle button: it opens the chat bookkeeping screen instead of a tab. */
    private val chatEntry = NavigationMainBean(4, "记一笔", 0, 0, isLargeButton = true, isActivity = true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = LayoutInflater.from(this).inflate(R.layout.activity_main, null)
        // The inflated view is bound through the generated mapper with a null component; the cast
        // assumes activity_main maps to MainPagerBinding and throws ClassCastException otherwise.
        binding = DataBinderMapperImpl().getDataBinder(null, root, R.layout.activity_main) as MainPagerBinding
        setContentView(binding.root)

        // With swiping off, pages change only through selectTab.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = tabs.size
            // Each tab in the list carries a fragment, so the !! holds; a tab without one would
            // throw here.
            override fun createFragment(position: Int): Fragment = tabs[position].fragment!!
        }
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentTab = position
                showTabIcons()
            }
        })
        // Icon order start, top, bottom, end maps to tab indices 0 to 3.
        val icons = listOf(binding.iconStart, binding.iconTop, binding.iconBottom, binding.iconEnd)
        icons.forEachIndexed { index, icon -> icon.setOnClickListener { selectTab(index) } }
        // Sets the icons for tab 0 right away instead of waiting for a page callback.
        showTabIcons()

        binding.composeHost.setContent {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                tabs.forEachIndexed { index, tab ->
                    if (index == 2) {
                        Box(Modifier.weight(1f).noRippleClickable { openChat() }.padding(top = 8.dp), contentAlignment = Alignment.Center) {
                            Text(chatEntry.title, Modifier.background(Color(0xFF13C287), CircleShape).padding(10.dp), color = Color.White, fontSize = 13.sp)
                        }
                    }
                    // Tapping a title only moves the pager; currentTab changes afterwards in
                    // onPageSelected, which then recolours this text.
                    Box(Modifier.weight(1f).noRippleClickable { selectTab(index) }.padding(top = 30.dp), contentAlignment = Alignment.Center) {
                        Text(
                            tab.title,
                            color = if (index == currentTab) Color(0xFF13C287) else Color(0xFF818181),
                            fontSize = 11.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }

    private fun openChat() {
        // Starts the chat screen on top, leaving the pager and currentTab as they were.
        startActivity(Intent(this, IntelligentAgentChatActivity::class.java).putExtra(agentChatKey.name, "isAgentChat"))
    }

    private fun selectTab(index: Int) {
        // With smoothScroll false the pager jumps straight to the page without passing through the
        // tabs between.
        binding.viewPager.setCurrentItem(index, false)
    }

    private fun showTabIcons() {
        // Reads the selected or unselected drawable per index from tabs, so this icon list must
        // not be longer than tabs.
        val icons = listOf(binding.iconStart, binding.iconTop, binding.iconBottom, binding.iconEnd)
        icons.forEachIndexed { index, icon ->
            icon.setImageResource(if (index == currentTab) tabs[index].selectedResId else tabs[index].unSelectedResId)
        }
    }
}
