package dev.ralvotix.nodewire.graph

import java.util.UUID

/** A named frame around some nodes; a collapsed group hides its members. */
data class Group(
    val id: UUID,
    val name: String,
    val members: List<MemberRef>,
    val collapsed: Boolean = false,
)
