/*
 * Pairs a Student with an integer read flag.
 */
package com.qs.zhandroid.model.bean

data class NewMessage(val student: Student,
                      val isRead:Int)
