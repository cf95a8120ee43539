package com.melrono.task.bean

/**
 * 标签
 */
class TagListBean(var type:Int, var content:String){
}
