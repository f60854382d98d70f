/*
 * Data class holding one record, where the four String fields accept null and the numeric fields
 * are required.
 */
package com.qs.zhandroid.model.bean

data class Nutritious(
    val nutritiousDetailId: Int,
    val nutritiousName: String?,
    val nutritiousDetailDate: Long,
    val nutritiousDetailPic: String?,
    val nutritiousDetailMaster: String?,
    val nutritiousDetailAssistant: String?,
    val nutritiousDetailAnalyze: String?,
    val nutritiousFoodId: Int,
    val isToday: Int
)
