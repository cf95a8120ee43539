package com.melrono.task.bean

/**
 * 签到实体类
 */
class SignInBean (var type:Int, var count:String)
