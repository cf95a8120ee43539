/*
 * Points and product prices are strings, so any arithmetic on them must parse them first.
 */
package com.melrono.task.bean.my

/** The user's points and the products they can be spent on. */
data class ShopBean(val score: String, val list: ArrayList<Product>) {
    data class Product(val id: String, val name: String, val image: String, val score: String)
}
