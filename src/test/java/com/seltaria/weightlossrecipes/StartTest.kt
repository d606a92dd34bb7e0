package com.seltaria.weightlossrecipes

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class StartTest : AppTest() {
    @Test
    fun launcherStartsHomeWithTheDaysRecipe() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val started = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, started.component!!.className)
        assertTrue(splash.isFinishing)

        val home = home(started)
        assertEquals(8, ArrayStore.getRecipes().size)
        assertEquals("Cooking", home.title())
        val shown = texts(home.findViewById(R.id.fragment_container))
        assertEquals(listOf("Recipe of the day", "Grilled chicken breast"), shown)
        // consent is not required and no update is available here: nothing covers the home screen
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(home.nextStarted())
    }

    @Test
    fun splashCountsStartsForTheRateAndPayPrompts() {
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        val days = listOf("isAskRate", "isAskPay").map { prefs(it).getString("days", "")!! }
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        for ((i, name) in listOf("isAskRate", "isAskPay").withIndex()) {
            assertEquals(2, prefs(name).getInt("starts", 0))
            assertTrue(days[i].length > 1)
            assertEquals(days[i], prefs(name).getString("days", ""))
        }
    }

    @Test
    fun payPromptIsDueAfterFiveStartsAndSixDaysButNeedsProducts() {
        val sevenDaysAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000
        prefs("isAskPay").edit().putInt("starts", 5).putString("days", sevenDaysAgo.toString()).commit()
        home()
        idleFor(2100)
        // billing is unavailable here, so no products load and the dialog stays away,
        // but the check still resets its counter
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(0, prefs("isAskPay").getInt("starts", -1))

        prefs("isAskPay").edit().putInt("starts", 4).putString("days", sevenDaysAgo.toString()).commit()
        home()
        idleFor(2100)
        assertEquals(4, prefs("isAskPay").getInt("starts", -1))
    }

    @Test
    fun rateMonitorCountsLaunches() {
        home()
        home()
        assertEquals(2, prefs("app_rate").getInt("launch_times", 0))
        assertTrue(prefs("app_rate").contains("install_date"))
    }

    @Test
    fun notificationPromptAsksOnTheFourthCheckThenWaits() {
        val permissions = (1..5).map {
            val activity = home()
            shadowOf(activity).lastRequestedPermission != null
        }
        assertEquals(listOf(false, false, false, true, false), permissions)
        assertEquals(1, prefs("isAskNotification").getInt("starts", -1))
    }
}
