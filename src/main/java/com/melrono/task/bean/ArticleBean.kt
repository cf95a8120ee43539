package com.melrono.task.bean

data class ArticleBean(val id: String, val type: String, val title: String, val content: String)
