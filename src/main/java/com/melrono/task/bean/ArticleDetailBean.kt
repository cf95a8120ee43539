package com.melrono.task.bean

data class ArticleDetailBean(val id: String, val title: String, val content: String, val create_time: String)
