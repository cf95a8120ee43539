package com.melrono.task.bean.my

import java.io.Serializable

data class Area(val id: String, val name: String?) : Serializable
