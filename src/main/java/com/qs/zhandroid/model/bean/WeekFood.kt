/*
 * Wraps a single list of Nutritious entries as an immutable data class.
 */
package com.qs.zhandroid.model.bean

data class WeekFood(
        val details: List<Nutritious>
)
