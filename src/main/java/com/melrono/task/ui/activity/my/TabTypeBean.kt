package com.melrono.task.ui.activity.my

import java.io.Serializable

/**
 * Serializable, so instances can be placed in Intent or Bundle extras.
 */
class TabTypeBean(var id: String, var content: String) : Serializable {
}
