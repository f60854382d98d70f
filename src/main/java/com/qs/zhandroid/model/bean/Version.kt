/*
 * Holds two integer flags, a URL and content text, and builds them from JSON with Gson.
 */
package com.qs.zhandroid.model.bean

import com.google.gson.Gson

class Version {

    var isNow: Int = 0
    var isUpdate: Int = 0
    var url: String = ""
    var content: String = ""

    companion object {
        fun objectFromData(str: String): Version {
            // JSON keys that are absent leave the defaults above; malformed JSON makes Gson throw.
            return Gson().fromJson(str, Version::class.java)
        }
    }

}
