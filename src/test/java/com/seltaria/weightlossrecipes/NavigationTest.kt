/*
 * Checks tab and drawer navigation on the home screen: the fragment and title each destination
 * shows, the categories tab's rows and search buttons, and the back-button sequence. The tabs list
 * pairs each bottom navigation id with its title and fragment class. The tablet test reuses it in
 * drawer order. The share menu item is a static on HomeActivity and must be visible only on the
 * cart.
 */
package com.seltaria.weightlossrecipes

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import core.FavoritesFragment
import core.ProfileFragment
import core.Recipe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

class NavigationTest : AppTest() {
    /**
     * Throws when the container holds no fragment.
     */
    private fun HomeActivity.shown() = supportFragmentManager.findFragmentById(R.id.fragment_container)!!

    /**
     * Order matters: the list ends on miHome, and the tablet test zips it with drawer positions 1,
     * 2, 3, 4 and 0.
     */
    private val tabs = listOf(
        Triple(R.id.miFavorites, "Favorites", FavoritesFragment::class.java),
        Triple(R.id.miCategories, "Categories", RecipeCategoriesFragment::class.java),
        Triple(R.id.mpHome, "Shopping cart", CartFragment::class.java),
        Triple(R.id.miProfile, "Account", ProfileFragment::class.java),
        Triple(R.id.miHome, "Cooking", HomeFragment::class.java)
    )

    @Test
    fun bottomTabsShowTheirScreensTitlesAndTheCartsShareItem() {
        val home = home()
        for ((id, title, screen) in tabs) {
            home.tab(id)
            assertEquals(title, home.title())
            assertTrue(screen.isInstance(home.shown()))
            assertEquals(id == R.id.mpHome, HomeActivity.shareMenuItem.isVisible)
        }
        FirebaseAuth.getInstance().signInAnonymously()
        home.tab(R.id.miProfile)
        // Signed in, the account tab shows a different title.
        assertEquals("Your account", home.title())
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    fun landscapeTabletDrawerHoldsTheTabs() {
        val home = home()
        assertEquals(View.GONE, home.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility)
        // The bottom navigation is gone, and the five slider children take the place of the tabs.
        assertEquals(5, home.findViewById<MaterialDrawerSliderView>(R.id.slider).childCount)
        for ((position, tab) in listOf(1, 2, 3, 4, 0).zip(tabs)) {
            home.drawerRow(position)
            assertEquals(tab.second, home.title())
            assertTrue(tab.third.isInstance(home.shown()))
            // Position 3 is the cart in drawer order, so only it shows the share item.
            assertEquals(position == 3, HomeActivity.shareMenuItem.isVisible)
        }
    }

    @Test
    fun categoriesTabListsRowsAndOpensSearch() {
        val home = home()
        home.tab(R.id.miCategories)
        val rows = home.findViewById<LinearLayout>(R.id.categories_container)
        assertEquals(9, rows.childCount)
        val white = ContextCompat.getColor(home, R.color.white)
        for (i in 0 until 9) {
            // Rows alternate: even indices are white and odd ones are not.
            assertEquals(i % 2 == 0, (rows.getChildAt(i).background as ColorDrawable).color == white)
        }
        // Each view is paired with the category extra its click passes to SearchActivity. The meal
        // buttons do not follow screen order: supper sends 101 and lunch 102.
        val searches = listOf(
            rows.getChildAt(5).findViewById<View>(R.id.name) to "5",
            home.findViewById<View>(R.id.search_all) to "",
            home.findViewById<View>(R.id.search_breakfast) to "100",
            home.findViewById<View>(R.id.search_lunch) to "102",
            home.findViewById<View>(R.id.search_dinner) to "103",
            home.findViewById<View>(R.id.search_supper) to "101"
        )
        for ((view, category) in searches) {
            view.performClick()
            val intent = home.nextStarted()!!
            assertEquals(SearchActivity::class.java.name, intent.component!!.className)
            assertEquals(category, intent.getStringExtra("numCategory"))
        }
        val search = Robolectric.buildActivity(SearchActivity::class.java,
            Intent(context, SearchActivity::class.java).putExtra("numCategory", "5")).setup().get()
        // Empty texts, such as an empty search field, are dropped before comparing.
        assertEquals(listOf("Grilled chicken breast"), texts(search.window.decorView.rootView).filter { it.isNotEmpty() })
    }

    @Test
    fun categoriesDependOnLanguageAndTheFirstRecipe() {
        // The row count depends on the language: 11 for ru and hy, 9 for de.
        for ((language, count) in listOf("ru" to 11, "hy" to 11, "de" to 9)) {
            ArrayStore.setLanguage(language)
            val home = home()
            home.tab(R.id.miCategories)
            assertEquals(count, home.findViewById<LinearLayout>(R.id.categories_container).childCount)
        }
        val recipes = ArrayStore.getRecipes()
        // A recipe numbered 510009 in category "10", placed first, hides all four meal search
        // buttons.
        ArrayStore.setRecipes(listOf(Recipe(510009, 0, "Tea", "10", listOf("Tea"))) + recipes)
        try {
            val home = home()
            home.tab(R.id.miCategories)
            for (id in listOf(R.id.search_breakfast, R.id.search_lunch, R.id.search_dinner, R.id.search_supper)) {
                assertEquals(View.GONE, home.findViewById<View>(id).visibility)
            }
        } finally {
            ArrayStore.setRecipes(recipes)
        }
    }

    @Test
    fun backClosesTheDrawerThenGoesHomeThenExitsOnASecondPress() {
        val home = home()
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        val slider = home.findViewById<View>(R.id.slider)
        drawer.openDrawer(slider, false)
        home.onBackPressed()
        idle()
        // the press went to the drawer (its close animation needs drawing): no exit prompt
        assertNull(home.snackbar())
        drawer.closeDrawer(slider, false)
        home.tab(R.id.miFavorites)
        // From another tab, back returns to the Cooking tab instead of prompting.
        home.onBackPressed()
        idle()
        assertEquals(R.id.miHome, home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
        assertEquals("Cooking", home.title())
        home.onBackPressed()
        idle()
        assertEquals("Press back again to exit", home.snackbar())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun doubleBackAsksForAReviewInsteadOfLeavingWhenTheRatePromptIsDue() {
        val fourDaysAgo = System.currentTimeMillis() - 4L * 24 * 3600 * 1000
        // Either condition makes the rate prompt due: five counted starts, or a first-day value
        // four days old.
        for (due in listOf(prefs("isAskRate").edit().putInt("starts", 5), prefs("isAskRate").edit().putString("days", "$fourDaysAgo"))) {
            due.commit()
            val home = home()
            home.onBackPressed()
            // There is no idle between the two presses, so they count as a double press. It shows
            // the rate request instead of finishing and resets starts to 0.
            home.onBackPressed()
            idle()
            assertFalse(home.isFinishing)
            assertEquals(0, prefs("isAskRate").getInt("starts", -1))
            home.onBackPressed()
            assertTrue(home.isFinishing)
        }
    }
}
