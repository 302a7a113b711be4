/*
 * Holds a VIP title and tip text as read-only strings.
 */
package app.chat.ui

class VipInfo(val vipTitle: String, val vipTip: String)
