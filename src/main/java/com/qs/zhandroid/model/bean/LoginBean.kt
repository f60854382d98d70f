/*
 * Maps a login JSON response with Gson into a parent's ids, app token and secret, and a list of
 * students, each holding an optional school class. The nested classes mirror the JSON nesting, so
 * one fromJson call on LoginBean fills the whole tree. Each level has its own objectFromData for
 * parsing that level alone, and toJson turns a LoginBean back into text. Because the classes have
 * no-argument constructors, Gson runs the field initialisers first, so keys missing from the JSON
 * keep these defaults.
 */
package com.qs.zhandroid.model.bean

import com.google.gson.Gson

class LoginBean {

    var isSingle: Int = 0
    var parentsId: Int = 0
    /**
     * Holds the four-letter text "null", not a Kotlin null, when the response has no appSecret
     * key; appToken below defaults the same way.
     */
    var appSecret: String = "null"
    /**
     * studentId : 13
     * studentNumber : null
     * studentSex : 0
     * studentBirthday :
     * studentNation : 7
     * studentStatus : 1
     * studentSource : null
     * studentRemark : 1
     * studentDr : 0
     * studentCreateTime : null
     * studentUpdateTime : null
     * classStudent : null
     * studentParentList : null
     * schoolClass : null
     * gradeName : null
     * classId : null
     * age : null
     * payedStatus : null
     */

    var studentList: List<StudentListBean> = ArrayList()
    var appToken: String = "null"
    /**
     * Declared val, yet Gson still writes it by reflection; Kotlin code can only read it.
     */
    val studentParentIds: List<Int>? = ArrayList()

    companion object {
        // Builds a new Gson per call and throws Gson's JsonSyntaxException on malformed input.
        fun objectFromData(str: String): LoginBean {
            return Gson().fromJson(str, LoginBean::class.java)
        }

        // Passing the class explicitly makes Gson serialise by LoginBean's declared fields.
        fun toJson(loginBean: LoginBean):String = Gson().toJson(loginBean,LoginBean::class.java)
    }

     /**
      * Nested rather than inner, so Gson can create it without an enclosing LoginBean.
      */
     class StudentListBean {

        var studentId: Int = 0
        var nurserySchoolId: Int = 0
        /**
         * Fields typed Any? receive whatever Gson decodes: JSON numbers become Double, objects
         * become maps, and null stays null.
         */
        var studentNumber: Any? = null
        var studentName: String? = null
        val studentPortrait: String? = null
        var studentSex: Int = 0
        var studentProvince: String? = null
        var studentCity: String? = null
        var studentDistrict: String? = null
        var studentAddressDes: Any? = null
        /**
         * nurserySchoolId : 3
         * schoolClassName : 1班
         * schoolClassGradeNameId : 32
         * schoolClassPeriod : 1
         * schoolClassAddressDes :
         * schoolClassDes :
         * schoolClassStatus : 1
         * schoolClassDr : 0
         * schoolClassCreateTime : 1513675673000
         * schoolClassUpdateTime : null
         * schoolClassNumber : null
         * schoolClassPic : null
         * classStaffList : null
         * gradeName : null
         * teacherList : null
         * nurseList : null
         * studentNumber : null
         * graduate : null
         * teacherIds : null
         * nurseId : null
         */

        var schoolClass: SchoolClassBean? = null

        /**
         * A JSON number, or "" when no birthday is recorded (see the sample above).
         */
        var studentBirthday: Any? = null
        var studentNation: Any? = null
        var studentStatus: Int = 0
        var studentSource: Any? = null
        var studentRemark: Any? = null
        var studentDr: Int = 0
        var studentCreateTime: Any? = null
        var studentUpdateTime: Any? = null
        var classStudent: Any? = null
        var studentParentList: Any? = null
        var gradeName: Any? = null
        var classId: Any? = null
        var age: Any? = null
        var payedStatus: Any? = null

        companion object {
            fun objectFromData(str: String): StudentListBean {
                return Gson().fromJson(str, StudentListBean::class.java)
            }
        }

        /**
         * Its fields match the class sample above; keys listed there as null keep these defaults.
         */
        class SchoolClassBean {
            var schoolClassId: Int = 0
            var nurserySchoolId: Int = 0
            var schoolClassName: String? = null
            var schoolClassGradeNameId: Int = 0
            var schoolClassPeriod: String? = null
            var schoolClassAddressDes: String? = null
            var schoolClassDes: String? = null
            var schoolClassStatus: Int = 0
            var schoolClassDr: Int = 0
            /**
             * Long is needed because sample values such as 1513675673000 exceed Int's maximum of
             * 2147483647.
             */
            var schoolClassCreateTime: Long = 0
            var schoolClassUpdateTime: Any? = null
            var schoolClassNumber: Any? = null
            var schoolClassPic: String? = null
            var classStaffList: Any? = null
            var gradeName: Any? = null
            var teacherList: Any? = null
            var nurseList: Any? = null
            var studentNumber: Any? = null
            var graduate: Any? = null
            var teacherIds: Any? = null
            var nurseId: Any? = null

            companion object {
                fun objectFromData(str: String): SchoolClassBean {
                    return Gson().fromJson(str, SchoolClassBean::class.java)
                }
            }
        }
    }
}
