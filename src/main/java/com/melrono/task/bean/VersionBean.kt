/*
 * Holds a numeric version code and the address to download that version from.
 */
package com.melrono.task.bean

data class VersionBean(val version_code: Int, val download_url: String)
