/*
 * Mutable profile fields that start empty. sexString maps "1" and "2" to display labels and any
 * other value to an empty string.
 */
package com.melrono.task.bean.my

/** The profile fields UserInfoActivity edits and sends (sex "1"/"2", "0" or empty when unset). */
class SubmitUserInfoBean {
    var avatar: String = ""
    var nick_name: String = ""
    var sex: String = ""
    var birthday: String = ""
    var real_name: String = ""
    var address: String = ""

    val sexString: String
        get() = if (sex == "1") "男" else if (sex == "2") "女" else ""
}
