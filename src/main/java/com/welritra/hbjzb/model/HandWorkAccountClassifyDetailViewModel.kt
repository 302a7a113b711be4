package com.welritra.hbjzb.model

/** The category picker of the hand-written bill; it is opened with the tab only. */
class HandWorkAccountClassifyDetailViewModel : ClassifyDetailViewModel() {
    fun updateClassifyBill(switchSelectedIndex: Int) = updateClassifyBill("", switchSelectedIndex)
}
