/*
 * Runs the launcher's path, SplashScreenActivity and then the activity it started, and prints the
 * home screen's title, tab titles and texts rather than asserting. It does not extend AppTest, so
 * the language reset and sign-out done there are not applied. Its own texts() collects text only
 * from TextViews, walking through ViewGroups.
 */
package com.seltaria.weightlossrecipes

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start (README): runs the app under Robolectric as the launcher does, SplashScreenActivity
 * and then the activity it starts, and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // The home screen is built from the intent the splash recorded, not from a fresh one.
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity)
            .setup().get()
        // Drains posted work so the printed state includes what setup scheduled.
        shadowOf(Looper.getMainLooper()).idle()
        println("Title: " + home.findViewById<MaterialToolbar>(R.id.bar).title)
        val menu = home.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
        println("Tabs: " + (0 until menu.size()).joinToString(" | ") { menu.getItem(it).title })
        val shown = home.findViewById<ViewGroup>(R.id.fragment_container)
        println("Home screen: " + texts(shown).joinToString(" / "))
    }

    private fun texts(view: android.view.View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
