package com.melrono.task.bean.login

import java.io.Serializable

/** A login's answer; is_perfect is 1 once the resume is done. */
data class LoginBean(
    val uid: String,
    val token: String,
    val rc_token: String,
    val phone: String,
    val is_perfect: Int
) : Serializable
