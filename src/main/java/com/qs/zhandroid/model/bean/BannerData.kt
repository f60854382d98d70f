/*
 * Gson-mapped model of the banner list payload: a nullable list of ListBean entries, which
 * objectFromData parses from a JSON string.
 */
package com.qs.zhandroid.model.bean

import com.google.gson.Gson

class BannerData {

    /**
     * Stays null when the JSON has no "list" key, so callers of getList must handle null.
     */
    private var list: List<ListBean>? = null

    fun getList(): List<ListBean>? {
        return list
    }

    fun setList(list: List<ListBean>?) {
        this.list = list
    }

    /**
     * This member ignores its receiver and returns a new instance, the same as the companion
     * version; BannerData.objectFromData(...) resolves to the companion one.
     */
    fun objectFromData(str: String): BannerData {
        return Gson().fromJson(str, BannerData::class.java)
    }

    class ListBean {

        var bannerId: Int = 0
        var bannerNumber: String? = null
        var bannerName: String? = null
        var bannerPicUrl: String? = null
        /**
         * Gson fills Any? fields with whatever the JSON holds, such as a String, Boolean, Double
         * for any number, or a map.
         */
        var bannerIsLink: Any? = null
        var bannerLinkUrl: Any? = null
        var bannerToType: Int = 0
        var bannerTime: Any? = null
        var bannerStatus: Int = 0
        var bannerTop: Int = 0
        var bannerDr: Int = 0
        var bannerCreateTime: Long = 0
        var bannerUpdateTime: Any? = null
        var nurserySchoolId: Int = 0

        companion object {
            fun objectFromData(str: String): ListBean {
                return Gson().fromJson(str, ListBean::class.java)
            }
        }
    }

    companion object {
        fun objectFromData(str: String): BannerData {
            return Gson().fromJson(str, BannerData::class.java)
        }
    }
}
