package com.m11m.bezdetvid

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.m11m.bezdetvid.data.Session
import com.m11m.bezdetvid.i18n.I18n
import com.m11m.bezdetvid.network.LoginRequest
import com.m11m.bezdetvid.ui.VideoListScreen
import com.m11m.bezdetvid.ui.applyLogin
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Job 2's error path: a failed load shows the translated error, and Retry loads again. */
@RunWith(AndroidJUnit4::class)
class VideoListErrorTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun failedLoadShowsTheErrorAndRetryLoadsAgain() {
        Session.init(rule.activity)
        I18n.select(rule.activity, "cs")
        rule.setContent { VideoListScreen(onVideoClick = {}, favoritesOf = "parent", onMenu = {}) }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Nejdřív se přihlas.")).fetchSemanticsNodes().isNotEmpty() }
        runBlocking { applyLogin(rule.activity, api.login(LoginRequest("parent", "parent123"))) }
        rule.onAllNodes(hasText("Zkusit znovu") and hasClickAction())[0].performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Nejdřív se přihlas.")).fetchSemanticsNodes().isEmpty() }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Zkusit znovu") and hasClickAction()).fetchSemanticsNodes().isEmpty() }
    }
}
