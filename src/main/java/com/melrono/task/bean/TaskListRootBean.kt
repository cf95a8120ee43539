/*
 * Holds a single list of TaskBean rows in a data class.
 */
package com.melrono.task.bean

data class TaskListRootBean(val list: ArrayList<TaskBean>)
