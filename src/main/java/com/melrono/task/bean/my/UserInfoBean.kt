/*
 * Holds a user profile whose fields are strings except the push flag, plus getters that turn the
 * raw avatar and sex values into display values.
 */
package com.melrono.task.bean.my

data class UserInfoBean(
    val avatar: String,
    val birthday: String,
    val nick_name: String,
    val phone: String,
    val real_name: String,
    val score: String,
    val sex: String,
    val uid: String,
    val address: String,
    val registered_count: String,
    val all_count: String,
    val end_count: String,
    val admission_count: String,
    val is_push: Int
) {
    val birthdayString: String
        get() = birthday
    val avatarString: String
        get() = if (avatar.isEmpty()) "res:///2131230923" else avatar
    val sexString: String
        get() {
            if (sex.isEmpty()) return ""
            // Only "1" and "2" map to 男 and 女; any other value gives an empty string.
            return if (sex == "1") "男" else if (sex == "2") "女" else ""
        }
}
