/*
 * Holds a single wx string in an immutable data class.
 */
package com.melrono.task.bean

data class ApplySuccessBean(val wx: String)
