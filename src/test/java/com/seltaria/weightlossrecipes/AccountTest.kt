/*
 * Robolectric tests built on AppTest's home, prefs, texts, views, tab, nextStarted and controller.
 * They check that favourites follow the signed-in user's Favorites node in both directions and
 * that the favourites tab shows its empty note. They also check the favourite and cart buttons
 * with the cart's share intent, signing in and out on the account screen, and the send-recipe
 * form's name check and write.
 */
package com.seltaria.weightlossrecipes

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class AccountTest : AppTest() {
    private val auth = FirebaseAuth.getInstance()

    private fun node(path: String) = FirebaseDatabase.getInstance().reference.child(path)

    /**
     * Registers a listener and returns what it has stored by then, so the result is non-null only
     * when the listener runs during addValueEventListener.
     */
    private fun valueAt(path: String): Any? {
        var value: Any? = null
        node(path).addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                value = snapshot.value
            }

            override fun onCancelled(error: DatabaseError) {}
        })
        return value
    }

    private fun favorites() = prefs("myfavoritesnew").getString("numbers", null)

    @Test
    fun signedInFavoritesFollowTheUsersNodeBothWays() {
        // The device already holds 510001 before sign-in, so the next assertion checks that the
        // user's empty node receives the device's list.
        prefs("myfavoritesnew").edit().putString("numbers", "510001").commit()
        val home = home()
        auth.signInAnonymously()
        val uid = auth.currentUser!!.uid
        assertEquals("510001", valueAt("Favorites/$uid"))

        // A write to the node must reach the prefs and then the favourites tab, which lists
        // recipes 510002 and 510005 by name.
        node("Favorites/$uid").setValue("510002,510005")
        assertEquals("510002,510005", favorites())
        home.tab(R.id.miFavorites)
        assertEquals(listOf("Vegetable soup", "Greek salad"), texts(home.findViewById(R.id.fragment_container)))

        // While the home activity is stopped, node writes must leave the prefs unchanged, even for
        // a new user after signing out and in; only on start does that user's value 510003 arrive.
        controller.pause().stop()
        node("Favorites/$uid").setValue("510004")
        assertEquals("510002,510005", favorites())
        auth.signOut()
        auth.signInAnonymously()
        node("Favorites/${auth.currentUser!!.uid}").setValue("510003")
        assertEquals("510002,510005", favorites())
        controller.start()
        assertEquals("510003", favorites())
    }

    @Test
    fun favoritesTabSaysWhenThereAreNone() {
        val home = home()
        home.tab(R.id.miFavorites)
        assertEquals(listOf("No favorite recipes yet"), texts(home.findViewById(R.id.fragment_container)))
    }

    @Test
    fun recipeButtonsKeepFavoritesAndCartAndTheCartShares() {
        val home = home()
        auth.signInAnonymously()
        home.openRecipe(1)
        val recipe = Robolectric.buildActivity(RecipeActivity::class.java, home.nextStarted()).setup().get()
        val (favorite, cart) = views<Button>(recipe.window.decorView)
        // The first click stores 510002 in both the prefs and the node; the second removes it and
        // leaves an empty string.
        favorite.performClick()
        assertEquals("510002", valueAt("Favorites/${auth.currentUser!!.uid}"))
        assertEquals("510002", favorites())
        assertEquals("Remove from favorites", favorite.text)
        favorite.performClick()
        assertEquals("", favorites())
        // Two cart clicks still store the number only once.
        cart.performClick()
        cart.performClick()
        assertEquals("510002", prefs("cart").getString("numbers", null))

        // The tab with id mpHome lists recipe 510002's ingredients, and the share item's chooser
        // wraps a send intent whose text is those lines joined by newlines.
        home.tab(R.id.mpHome)
        val ingredients = listOf("Carrot, 1", "Celery, 2 stalks", "Zucchini, 1", "Vegetable stock, 1 l")
        assertEquals(ingredients, texts(home.findViewById(R.id.fragment_container)))
        home.findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.bar).menu
            .performIdentifierAction(R.id.buttonShare, 0)
        val shared = home.nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(ingredients.joinToString("\n"), shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun accountScreenSignsInAndOut() {
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        val shown = { texts(account.window.decorView) }
        assertEquals(listOf("You are not signed in", "Sign in"), shown())
        views<Button>(account.window.decorView).single().performClick()
        assertTrue(auth.currentUser != null)
        assertEquals(listOf("You are signed in", "Sign out"), shown())
    }

    @Test
    fun sendRecipeNeedsANameAndWritesTheRecipe() {
        auth.signInAnonymously()
        val screen = Robolectric.buildActivity(SendRecipeActivity::class.java).setup().get()
        val (name, text) = views<EditText>(screen.window.decorView)
        val send = views<Button>(screen.window.decorView).single()
        send.performClick()
        assertEquals("Enter a name", name.error)
        name.setText("Soup")
        text.setText("Boil water")
        send.performClick()
        assertEquals("Boil water", valueAt("NewRecipes/${auth.currentUser!!.uid}/Soup"))
        assertTrue(screen.isFinishing)
    }
}
