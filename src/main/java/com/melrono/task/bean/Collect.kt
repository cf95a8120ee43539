package com.melrono.task.bean

import java.io.Serializable

data class Collect(val id: String, val job_id: String) : Serializable
