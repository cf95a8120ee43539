/*
 * Both fields start empty, so an empty src marks an image that has not been uploaded yet.
 */
package com.melrono.task.bean

/** An image of the feedback grid: its local path and, once uploaded, its src. */
class ImgBean {
    var path: String = ""
    var src: String = ""
}
