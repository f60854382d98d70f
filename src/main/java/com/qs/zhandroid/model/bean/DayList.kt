/*
 * Pairs a Long date with a mutable ArrayList of SummaryList entries.
 */
package com.qs.zhandroid.model.bean

import java.util.ArrayList

data class DayList(val date:Long,val list:ArrayList<SummaryList>)
