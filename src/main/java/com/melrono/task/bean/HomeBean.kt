/*
 * Pairs a list of banner entries with a list of task entries.
 */
package com.melrono.task.bean

data class HomeBean(
    val banner: ArrayList<BannerBean>,
    val list: ArrayList<TaskBean>
)
