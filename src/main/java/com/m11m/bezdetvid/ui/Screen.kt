/*
 * Lists the app's destinations as a sealed set, so any when expression over Screen must cover each
 * one.
 */
package com.m11m.bezdetvid.ui

import com.m11m.bezdetvid.network.CmsPage

sealed interface Screen {
    data object Demo : Screen
    data object Login : Screen
    data object KidsLogin : Screen
    data object Videos : Screen
    data object Favorites : Screen
    data object Courses : Screen
    data class CourseDetail(val id: String) : Screen
    data object Games : Screen
    data class GamePlay(val id: String) : Screen
    /**
     * Holds a whole CmsPage, not an id.
     */
    data class Page(val page: CmsPage) : Screen
}
