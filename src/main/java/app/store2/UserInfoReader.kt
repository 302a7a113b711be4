/*
 * Reads user profile, VIP and agent fields from UserInfoStore.getUserInfo() on each access,
 * returning an empty string when the user info or a field is absent. Both VIP date methods look
 * only at the first entry of vipServices and read its expired text with the pattern yyyy-MM-dd
 * HH:mm:ss.
 */
package app.store2

import android.util.Log

import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

object UserInfoReader {
    val instance: UserInfoReader get() = this

    val uid: String get() = UserInfoStore.getUserInfo()?.uid ?: ""

    val nickName: String get() = UserInfoStore.getUserInfo()?.nickName ?: ""

    val avatarUrl: String get() = UserInfoStore.getUserInfo()?.avatarUrl ?: ""

    fun isVipExpired(): Boolean {
        val services = UserInfoStore.getUserInfo()?.vipServices
        // No user info, a null list or an empty list all count as expired.
        if (services.isNullOrEmpty()) return true
        val expired = services[0].expired!!
        if (expired.isEmpty()) return true
        // Text that fails to parse is logged and treated as expired. An expiry equal to the
        // current instant is not before it, so it still counts as active.
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .parse(expired)?.before(Date()) ?: true
        } catch (e: Exception) {
            Log.e("isVipExpired", "解析 VIP 过期时间失败：$expired", e)
            true
        }
    }

    /**
     * True for any non-empty service list, whatever its expiry.
     */
    fun hasVipServices(): Boolean = !UserInfoStore.getUserInfo()?.vipServices.isNullOrEmpty()

    fun getVipExpiredDate(): String {
        if (UserInfoStore.getUserInfo() == null) return ""
        val services = UserInfoStore.getUserInfo()?.vipServices ?: return ""
        if (services.isEmpty()) return ""
        val expired = services[0].expired!!
        if (expired.isEmpty()) return ""
        // Keeps only the date part, in ISO form yyyy-MM-dd; text that does not match the pattern
        // throws DateTimeParseException to the caller.
        return LocalDateTime.parse(expired, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
            .toLocalDate().toString()
    }

    val agentAvatarUrl: String get() = UserInfoStore.getUserInfo()?.extraData?.intelligentAgent?.avatarURL ?: ""

    val agentNickName: String get() {
        // Without user info this is empty, but a user lacking agent data or an agent nickname gets
        // a fixed default name instead.
        if (UserInfoStore.getUserInfo() == null) return ""
        return UserInfoStore.getUserInfo()?.extraData?.intelligentAgent?.nickName ?: "花瓣君"
    }

    val agentMyNickName: String get() = UserInfoStore.getUserInfo()?.extraData?.intelligentAgent?.myNickName ?: ""

    val agentRelationship: String get() = UserInfoStore.getUserInfo()?.extraData?.intelligentAgent?.relationship ?: ""

    val agentRelationshipRemark: String get() = UserInfoStore.getUserInfo()?.extraData?.intelligentAgent?.relationshipRemark ?: ""

    val agentRole: String get() = UserInfoStore.getUserInfo()?.extraData?.intelligentAgent?.role ?: ""

    val agentRoleRemark: String get() = UserInfoStore.getUserInfo()?.extraData?.intelligentAgent?.roleRemark ?: ""

    val agentPromptWords: String get() = UserInfoStore.getUserInfo()?.extraData?.intelligentAgent?.promptWords ?: ""
}
