/*
 * Mutable holder grouping a type string, a resource id and a name.
 */
package com.melrono.task.bean

class HomeTypeListBean(var type: String, var resId: Int, var name: String) {
}
