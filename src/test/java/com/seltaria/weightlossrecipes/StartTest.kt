/*
 * Checks what the app does on start. The splash hands over to HomeActivity, and the splash and
 * home screen keep counters in preference files for the rate, pay and notification prompts. The
 * isAskRate and isAskPay files pair an int under "starts" with a first-day time under "days". The
 * tests plant values there, then drain the main looper to see whether a prompt fires and resets
 * its counter.
 */
package com.seltaria.weightlossrecipes

import android.view.View
import android.widget.TextView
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
        // The test data holds eight recipes.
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
            // "days" is written on the first start, so it is longer than one character, and the
            // second start leaves it as it was.
            assertTrue(days[i].length > 1)
            assertEquals(days[i], prefs(name).getString("days", ""))
        }
    }

    @Test
    fun payPromptIsDueAfterFiveStartsAndSixDaysAndNeedsProducts() {
        // Seven days back passes the six-day condition, so only the start count varies.
        val due = { starts: Int ->
            val sevenDaysAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000
            prefs("isAskPay").edit().putInt("starts", starts).putString("days", "$sevenDaysAgo").commit()
        }
        due(5)
        home()
        // Moves the clock past two seconds so the delayed pay check has run.
        idleFor(2100)
        // billing is unavailable here, so no products load and no dialog shows; the counter resets all the same
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(0, prefs("isAskPay").getInt("starts", -1))

        due(5)
        val home = home()
        // Marking the products as loaded by reflection lets the dialog show without billing.
        HomeActivity::class.java.getDeclaredField("productsLoaded").apply { isAccessible = true }.setBoolean(home, true)
        idleFor(2100)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(home.getString(R.string.no_ads_value), dialog.findViewById<TextView>(R.id.text_description).text)
        dialog.findViewById<View>(R.id.button_buy).performClick()
        assertFalse(dialog.isShowing)

        due(4)
        home()
        idleFor(2100)
        // With four starts the prompt is not due, so the counter stays.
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
        // Checks 1 to 3 only count up. The fourth check requests permission and resets the counter
        // to 0, so the fifth leaves it at 1.
        assertEquals(listOf(false, false, false, true, false), permissions)
        assertEquals(1, prefs("isAskNotification").getInt("starts", -1))
    }
}
