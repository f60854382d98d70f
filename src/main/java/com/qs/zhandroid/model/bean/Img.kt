/*
 * One picture of the nine-grid; url may be null.
 */
package com.qs.zhandroid.model.bean

/**
 * 九宫格中的一张图片
 */
class Img {
    var url: String? = null
}
