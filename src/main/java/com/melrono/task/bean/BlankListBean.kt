package com.melrono.task.bean

/**
 * An empty class with no fields or behavior.
 */
class BlankListBean
