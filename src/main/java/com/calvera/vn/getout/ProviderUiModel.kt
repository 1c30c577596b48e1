/*
 * Pairs a provider id with whether that provider is currently selected.
 */
package com.calvera.vn.getout

data class ProviderUiModel(
    val id: String,
    val isSelected: Boolean
)
