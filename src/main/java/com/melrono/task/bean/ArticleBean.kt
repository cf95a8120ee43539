/*
 * Holds an article's title and content text, both non-null.
 */
package com.melrono.task.bean

data class ArticleBean(val title: String, val content: String)
