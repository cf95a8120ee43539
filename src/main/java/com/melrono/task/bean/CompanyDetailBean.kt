/*
 * Holds the merchant's name, avatar, introduction and job list, from which CompanyInfoActivity
 * fills its screen.
 */
package com.melrono.task.bean

data class CompanyDetailBean(
    val user_nickname: String,
    val avatar: String,
    val introduce: String,
    val list: ArrayList<TaskBean>
)
