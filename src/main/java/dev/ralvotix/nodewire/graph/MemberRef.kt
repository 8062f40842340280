package dev.ralvotix.nodewire.graph

import java.util.UUID

/** What a [Group] holds. */
sealed interface MemberRef {
    data class Node(val id: UUID) : MemberRef
}
