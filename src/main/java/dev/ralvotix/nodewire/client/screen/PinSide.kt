/*
 * Tells whether a pin is an input or an output.
 */
package dev.ralvotix.nodewire.client.screen

enum class PinSide { Input, Output }
