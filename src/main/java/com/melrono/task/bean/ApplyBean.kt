package com.melrono.task.bean

import java.io.Serializable

data class ApplyBean(val uid: String, val nick_name: String, val avatar: String) : Serializable
