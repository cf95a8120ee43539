/*
 * Holds a single wx string in an immutable data class.
 */
package com.melrono.task.bean.my

data class JobwxBean(val wx: String)
