/*
 * Describes one main navigation entry: id, title, selected and unselected resource ids, and an
 * optional fragment.
 */
package com.welritra.hbjzb.bean

import androidx.fragment.app.Fragment

data class NavigationMainBean(
    var id : Int,
    var title : String,
    var selectedResId : Int,
    var unSelectedResId : Int,
    val fragment : Fragment? = null,
    val isLargeButton : Boolean = false,
    val isActivity : Boolean = false
)
