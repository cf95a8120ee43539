/*
 * Wraps one job_id in a Serializable data class, so it can be put in an Intent or Bundle.
 */
package com.melrono.task.bean

import java.io.Serializable

data class Collect(val job_id: String) : Serializable
