/*
 * Holds a single images string in an immutable data class.
 */
package com.melrono.task.bean.my

data class UpImgBean(val images: String)
