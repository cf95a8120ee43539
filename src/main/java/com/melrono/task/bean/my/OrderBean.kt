package com.melrono.task.bean.my

import com.melrono.task.bean.JobDetailBean
import java.io.Serializable

/** An application of the user (apply_list); type is its state "1"/"2"/"3". */
data class OrderBean(
    val job_id: String,
    val type: String?,
    val job: JobDetailBean
) : Serializable
