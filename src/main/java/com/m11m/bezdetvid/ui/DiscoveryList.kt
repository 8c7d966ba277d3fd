package com.m11m.bezdetvid.ui

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/** Nav route for the Discovery list screen. */
@Serializable
object DiscoveryList : NavKey
