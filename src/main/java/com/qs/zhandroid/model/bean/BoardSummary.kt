/*
 * Immutable data holder wrapping one non-null list of DayList entries.
 */
package com.qs.zhandroid.model.bean

data class BoardSummary(
    val list: List<DayList>
)
