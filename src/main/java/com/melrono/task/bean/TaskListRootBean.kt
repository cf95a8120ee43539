package com.melrono.task.bean

data class TaskListRootBean(val total: Int, val list: ArrayList<TaskBean>)
