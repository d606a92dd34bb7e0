/*
 * Checks how HomeActivity turns a "numOpenRecipe" extra or an intent action into a screen, and the
 * public calls it offers other screens. A link leads to a RecipeActivity start that carries a
 * one-element recipe list, which opened() unpacks to the recipe number. Tests that add recipes to
 * ArrayStore put the list back in finally, because AppTest resets only the language.
 */
package com.seltaria.weightlossrecipes

import android.content.Intent
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import core.Recipe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class DeepLinkTest : AppTest() {
    private fun link(number: String) = Intent(context, HomeActivity::class.java).putExtra("numOpenRecipe", number)

    /**
     * single() and the cast fail unless the list holds exactly one Recipe.
     */
    private fun Intent.recipe() = (getSerializableExtra("numRecipe") as ArrayList<*>).single() as Recipe

    private fun HomeActivity.opened(): Int? {
        // Null means nothing was started since the last read, because nextStartedActivity removes
        // what it returns.
        val intent = nextStarted() ?: return null
        assertEquals(RecipeActivity::class.java.name, intent.component!!.className)
        return intent.recipe().getNumber()
    }

    @Test
    fun linkOpensTheSameRecipeAtStartAndOnTheRunningApp() {
        val home = home(link("710003"))
        val opened = home.nextStarted()!!
        assertEquals(510003, opened.recipe().getNumber())
        // Opening from the link also leaves -1 in this counter.
        assertEquals(-1, prefs("openstointerstitial").getInt("numbers", 0))
        controller.recreate()
        // Recreating the activity must not open the link again; only the new intent does.
        assertNull(home.nextStarted())
        controller.newIntent(link("710003"))
        assertEquals(510003, home.opened())

        val recipe = Robolectric.buildActivity(RecipeActivity::class.java, opened).setup().get()
        val shown = texts(recipe.window.decorView)
        assertTrue(shown.containsAll(listOf("Grilled chicken breast", "Dinner, Main dishes", "• Chicken breast, 200 g")))
    }

    @Test
    fun linkDigitFollowsTheLanguageAndNumbersArePadded() {
        val home = home()
        val recipes = ArrayStore.getRecipes()
        ArrayStore.setRecipes(recipes + Recipe(10003, recipes.size, "Borscht", "0", listOf("Beet")))
        try {
            // The same link gives 10003 for ru and ky and 510003 for en and fr, so the recipe a
            // link names depends on the language. The Borscht recipe added above supplies 10003.
            for ((language, expected) in listOf("ru" to 10003, "ky" to 10003, "en" to 510003, "fr" to 510003)) {
                ArrayStore.setLanguage(language)
                assertEquals(expected, home(link("910003")).opened())
                assertEquals(expected, home.also { controller.newIntent(link("910003")) }.opened())
            }
        } finally {
            ArrayStore.setRecipes(recipes)
        }
        // Pinned cases: "42" becomes "000042", an empty string becomes "00000", and a seven-digit
        // input comes back unchanged.
        assertEquals("000042", home.padNumber("42"))
        assertEquals("00000", home.padNumber(""))
        assertEquals("1234567", home.padNumber("1234567"))
    }

    @Test
    fun linkActionsSelectTheirTab() {
        val tab = { action: String ->
            home(Intent(action).setClass(context, HomeActivity::class.java))
                .findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId
        }
        assertEquals(R.id.miFavorites, tab("favorites"))
        // The shoppingCart action selects mpHome, which NavigationTest shows is the cart tab.
        assertEquals(R.id.mpHome, tab("shoppingCart"))
    }

    @Test
    fun publicCallsOpenTheirScreens() {
        val home = home()
        home.openCategory(5)
        val category = home.nextStarted()!!
        assertEquals(5, category.getIntExtra("num", 0))
        val screen = Robolectric.buildActivity(CategoryActivity::class.java, category).setup().get()
        assertEquals(listOf("Grilled chicken breast"), texts(screen.window.decorView))
        home.openAccount()
        assertEquals(AccountActivity::class.java.name, home.nextStarted()!!.component!!.className)
        home.openRecipe(0)
        assertEquals(510001, home.opened())

        home.sendNewRecipe()
        idle()
        // Signed out, sending a recipe only shows this snackbar and starts nothing.
        assertEquals("Sign in to add a recipe", home.snackbar())
        assertNull(home.nextStarted())
        FirebaseAuth.getInstance().signInAnonymously()
        home.sendNewRecipe()
        assertEquals(SendRecipeActivity::class.java.name, home.nextStarted()!!.component!!.className)

        home.setNotificationsEnabled(home, false)
        assertEquals(false, prefs("AppPrefs").getBoolean("NOTIFICATIONS_ENABLED", true))
    }

    @Test
    fun scheduledBackPressRunsHalfASecondLater() {
        val home = home()
        home.scheduleBackPress()
        idle()
        // idle() does not move the clock, so the delayed press has not run yet; idleFor(500)
        // reaches it.
        assertNull(home.snackbar())
        idleFor(500)
        assertEquals("Press back again to exit", home.snackbar())
    }
}
