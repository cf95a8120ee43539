/*
 * Holds a province name; when it is null or empty, TaskBean shows no address at all.
 */
package com.melrono.task.bean.my

import java.io.Serializable

data class Province(val name: String?) : Serializable
