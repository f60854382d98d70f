/*
 * Exception that carries a message and an optional integer code, which defaults to 0.
 */
package com.qs.zhandroid.model.http

class ApiException : Exception {
    var code = 0

    constructor(msg: String) : super(msg)

    constructor(msg: String, code: Int) : super(msg) {
        this.code = code
    }
}
