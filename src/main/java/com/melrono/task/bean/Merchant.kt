/*
 * Serializable data record of a merchant's id, avatar, token and nickname.
 */
package com.melrono.task.bean

import java.io.Serializable

data class Merchant(
    val id: String,
    val avatar: String,
    val rc_token: String,
    val user_nickname: String
):Serializable
