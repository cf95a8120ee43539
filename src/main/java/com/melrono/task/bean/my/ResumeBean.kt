/*
 * Holds resume fields as mutable vars, with is_perfect kept as an integer flag.
 */
package com.melrono.task.bean.my

data class ResumeBean(
    var real_name: String,
    var sex: String,
    var age: String,
    var introduce: String,
    var type_id: String,
    var is_perfect: Int
)
