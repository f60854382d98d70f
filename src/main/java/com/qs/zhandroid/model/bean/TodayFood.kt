package com.qs.zhandroid.model.bean

/**
 * Describe: 当口 食谱 详情
 */
data class TodayFood(
    val details:List<Nutritious>
)
