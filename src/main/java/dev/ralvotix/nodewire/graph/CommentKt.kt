package dev.ralvotix.nodewire.graph
