/*
 * Selects between two picker sources, Inventory and All, within this module.
 */
package dev.ralvotix.nodewire.client.screen

internal enum class PickerSource { Inventory, All }
