/*
 * Immutable record of a blackboard's link: cover URL, abstract text, target URL and type.
 */
package com.qs.zhandroid.model.bean

data class Link(
    val blackboardLinkId: Int,
    val blackboardId: Int,
    val blackboardCoverUrl: String,
    val blackboardLinkAbstact: String,
    val blackboardLinkUrl: String,
    val blackboardLinkType: Int
)
