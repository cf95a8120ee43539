/*
 * Holds a merchant's nickname and avatar image string.
 */
package com.melrono.task.bean.my

data class MerchantInfoBean(val user_nickname: String, val avatar: String)
