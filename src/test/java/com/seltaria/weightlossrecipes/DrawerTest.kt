/*
 * Drives the drawer rows, by child index on the slider, and the dialogs they open. In these tests
 * row 0 sends a recipe, 1 lists every category, 2 opens the menu, 3 the ad dialog, 4 the theme
 * dialog and 5 the language dialog. Row 6 holds the notifications switch, and 8, 9, 11 and 12
 * share, rate, list the developer's apps and send feedback. The private helpers act on the latest
 * dialog, so call them after the row that opened it. Night mode and app locales outlive an
 * activity, so finally blocks reset them.
 */
package com.seltaria.weightlossrecipes

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.RadioButton
import android.widget.Switch
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class DrawerTest : AppTest() {
    private fun dialog() = ShadowDialog.getLatestDialog()

    private fun click(id: Int) {
        dialog().findViewById<android.view.View>(id).performClick()
        idle()
    }

    private fun checked(id: Int) = dialog().findViewById<RadioButton>(id).isChecked

    @Test
    fun sendRecipeCategoriesAndMenuRows() {
        val home = home()
        home.drawerRow(0)
        // Signed out, row 0 switches to the account screen instead of starting SendRecipeActivity.
        assertEquals("Account", home.title())
        assertNull(home.nextStarted())
        FirebaseAuth.getInstance().signInAnonymously()
        home.drawerRow(0)
        assertEquals(SendRecipeActivity::class.java.name, home.nextStarted()!!.component!!.className)

        home.drawerRow(1)
        val all = home.nextStarted()!!
        // 9999 asks CategoryActivity for every category; with the eight test recipes it shows
        // eight texts.
        assertEquals(9999, all.getIntExtra("num", 0))
        val categories = Robolectric.buildActivity(CategoryActivity::class.java, all).setup().get()
        assertEquals(8, texts(categories.window.decorView).size)

        home.drawerRow(2)
        val menu = Robolectric.buildActivity(MenuActivity::class.java, home.nextStarted()).setup().get()
        assertEquals(
            listOf("Breakfast", "Oatmeal with berries", "Lunch", "Vegetable soup", "Dinner", "Grilled chicken breast", "Supper", "Greek salad"),
            texts(menu.window.decorView)
        )
    }

    @Test
    fun themeDialogPreselectsAndStoresTheMode() {
        val home = home()
        try {
            home.drawerRow(4)
            // With nothing stored, the system option is preselected.
            assertTrue(checked(R.id.radio_system))
            click(R.id.radio_dark)
            click(R.id.button_ok)
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, prefs("dark_theme").getInt("mode", 0))
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
            // A fresh home screen reads the stored mode back into the dialog.
            home().drawerRow(4)
            assertTrue(checked(R.id.radio_dark))
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) // as in a new process
            // Starting the splash screen applies the stored mode again.
            Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        } finally {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }

    @Test
    fun languageDialogRestartsOnlyOnAChange() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The language dialog reuses the theme dialog's radio ids. Each pair is a stored language
        // and the option it preselects.
        for ((language, radio) in listOf("kk" to R.id.radio_dark, "uk" to R.id.radio_system, "de" to R.id.radio_light)) {
            ArrayStore.setLanguage(language)
            home().drawerRow(5)
            assertTrue(checked(radio))
        }
        val home = home()
        home.drawerRow(5)
        // Confirming the unchanged language only closes the dialog: no restart and no finish.
        click(R.id.button_ok)
        assertFalse(dialog().isShowing)
        assertFalse(home.isFinishing)
        assertNull(home.nextStarted())
        try {
            home.drawerRow(5)
            // From English, this option switches ArrayStore and the AppCompat locales to ru, then
            // restarts through the splash screen.
            click(R.id.radio_dark)
            click(R.id.button_ok)
            assertEquals("ru", ArrayStore.getLanguage())
            assertEquals("ru", AppCompatDelegate.getApplicationLocales().toLanguageTags())
            assertEquals(SplashScreenActivity::class.java.name, home.nextStarted()!!.component!!.className)
            assertTrue(home.isFinishing)
        } finally {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        }
    }

    @Test
    fun notificationsSwitchStoresTheChoice() {
        val home = home()
        val switch = home.findViewById<MaterialDrawerSliderView>(R.id.slider).getChildAt(6)
            .let { row -> (row as android.view.ViewGroup).getChildAt(row.childCount - 1) as Switch }
        // Checked at first, matching the true default of NOTIFICATIONS_ENABLED.
        assertTrue(switch.isChecked)
        switch.performClick()
        assertFalse(prefs("AppPrefs").getBoolean("NOTIFICATIONS_ENABLED", true))
        switch.performClick()
        assertTrue(prefs("AppPrefs").getBoolean("NOTIFICATIONS_ENABLED", false))
        // Clicking the row itself starts nothing.
        home.drawerRow(6)
        assertNull(home.nextStarted())
    }

    @Test
    fun shareRateAppsAndFeedbackRows() {
        val home = home()
        home.drawerRow(8)
        // Row 8 starts a chooser whose EXTRA_INTENT is the share intent; its text ends with the
        // store link.
        val share = home.nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.seltaria.weightlossrecipes"))
        home.drawerRow(9)
        assertEquals("market://details?id=com.seltaria.weightlossrecipes", home.nextStarted()!!.dataString)
        home.drawerRow(11)
        assertTrue(home.nextStarted()!!.dataString!!.startsWith("market://dev?id="))
        assertEquals("all_our_apps", (Firebase.analytics as FirebaseAnalytics).events.last().name)
        home.drawerRow(12)
        val mail = home.nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:team@mail.example", mail.dataString)

        // From here Robolectric starts only intents that some activity resolves. With no mail app,
        // the feedback row falls back to a snackbar.
        shadowOf(home.application).checkActivities(true)
        home.drawerRow(12)
        assertEquals("There are no email clients installed.", home.snackbar())
        // A store app but nothing that opens web links.
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=YOUR_DEVELOPER_ID"))
        shadowOf(home.packageManager).addResolveInfoForIntent(store, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "store"; name = "store.Main" }
        })
        // Only the store's developer link resolves now, so row 11 must start exactly that intent.
        home.drawerRow(11)
        assertEquals(store.dataString, home.nextStarted()!!.dataString)
    }

    @Test
    fun onlineRowsSayOfflineWithoutANetwork() {
        setOnline(false)
        val home = home()
        for (position in listOf(3, 8, 9, 11, 12)) {
            home.drawerRow(position)
            assertEquals("No internet connection", home.snackbar())
            // Clearing the text makes each row show its own snackbar, so a row cannot pass on the
            // previous row's text.
            home.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text).text = ""
        }
        // Offline, row 0 neither switches to the account screen, as it does in the first test, nor
        // starts anything.
        home.drawerRow(0)
        assertEquals("Cooking", home.title())
        assertNull(home.nextStarted())
    }
}
