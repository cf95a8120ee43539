/*
 * Holds a city name that may be null; TaskBean skips it when it is null or empty.
 */
package com.melrono.task.bean.my

import java.io.Serializable

data class City(val name: String?) : Serializable
