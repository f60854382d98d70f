/*
 * Mutable Gson-mapped model holding a parent id and a nullable list of nested ListBean entries
 * with student and parent fields; companion helpers parse each type from JSON and write
 * RegisterData back to JSON.
 */
package com.qs.zhandroid.model.bean

import com.google.gson.Gson

class RegisterData {

    var parentId: Int = 0
    var list: List<ListBean>? = null

    class ListBean {

        var studentParentsId: Int = 0
        var studentId: Int = 0
        var studentName: String? = null
        var parentsId: Int = 0
        var parentsNumber: Any? = null
        var parentsPortrait: String? = null
        var parentsName: String? = null
        var parentsPhone: String? = null
        var studentParentsRelicationId: Int = 0
        var studentParentsRelicationDes: String? = null
        var studentParentsRemark: String? = null

        companion object {
            fun objectFromData(str: String): ListBean {
                return Gson().fromJson(str, ListBean::class.java)
            }
        }
    }

    companion object {

        fun objectFromData(str: String): RegisterData {
            // Gson sets fields by name; keys absent from the JSON keep their defaults, 0 or null.
            return Gson().fromJson(str, RegisterData::class.java)
        }

        fun toJson(registerData: RegisterData): String {
            return Gson().toJson(registerData, RegisterData::class.java)
        }
    }
}
