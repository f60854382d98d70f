package com.qs.zhandroid.model.helper

/**
 * EventBus 消息
 */
class MessageEvent(val message: String)
