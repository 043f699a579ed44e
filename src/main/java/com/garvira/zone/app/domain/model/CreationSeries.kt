/*
 * Data class pairing a creation series id with its title; equality compares both fields.
 */
package com.garvira.zone.app.domain.model

data class CreationSeries(
    val id: Long,
    val title: String,
)
