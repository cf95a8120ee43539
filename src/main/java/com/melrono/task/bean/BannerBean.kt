package com.melrono.task.bean

/**
 * Holds two image strings, bg_img and image, in an immutable data class.
 */
data class BannerBean(val bg_img: String, val image: String)
