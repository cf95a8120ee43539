/*
 * An empty Serializable type that carries no data of its own.
 */
package com.melrono.task.bean

import java.io.Serializable

class ApplyBean : Serializable
