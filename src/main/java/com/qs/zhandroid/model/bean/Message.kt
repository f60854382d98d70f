package com.qs.zhandroid.model.bean

/**
 * One message record whose fields mirror its JSON keys; messageIsRead is the only mutable one, and
 * only messageTitle may be null.
 */
data class Message(val messageId:Int,
                   val messageContent:String,
                   val messageUserId:Int,
                   val messageUserType:Int,
                   var messageIsRead:Int,
                   val messageSendTime:Long,
                   val messageType:Int,
                   val nurserySchoolId:Int,
                   val messageStudentId:Int,
                   val messageTitle:String?
)
