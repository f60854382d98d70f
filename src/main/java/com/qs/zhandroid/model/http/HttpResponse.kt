/*
 * Generic envelope with mutable message, code and nullable typed data.
 */
package com.qs.zhandroid.model.http

class HttpResponse<T> {
    var message: String = ""
    var data: T? = null
    var code: Int = 0

}
