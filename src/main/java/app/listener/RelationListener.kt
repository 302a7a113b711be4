package app.listener

import android.content.Context

/** RelationDialog and ExclusiveCharactersTwoSheetDialog report the chosen relation. */
interface RelationListener {
    fun onAndYourRelationshipSelected(context: Context, relation: String)
    fun onWhatDoICallYouRelationSelected(context: Context, relation: String)
}
