/*
 * Shows one recipe, passed as a one-element list in the "numRecipe" extra, with two buttons that
 * write comma-separated numbers to preferences. The favourite button toggles the recipe's number
 * in "myfavoritesnew" and then recomputes its label from the stored list. The cart button adds the
 * number to "cart" once. For a signed-in user, favourites are also written to Favorites/<uid>.
 */
package com.seltaria.weightlossrecipes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import core.Recipe

/**
 * The recipe in extra "numRecipe" (a one-element list): name, categories and ingredients, with
 * buttons that add it to or remove it from the favourites and add it to the cart.
 */
class RecipeActivity : AppCompatActivity() {
    private lateinit var recipe: Recipe

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is read as a list and element 0 is cast to Recipe, so every sender must put a
        // list whose first element is the Recipe, as open does.
        recipe = (intent.getSerializableExtra("numRecipe") as ArrayList<*>)[0] as Recipe
        val column = column(this)
        column.addLine(recipe.getName()).textSize = 22f
        column.addLine(recipe.getCategories().mapNotNull { categoryNames[it] }
            .joinToString(", ") { getString(it) })
        recipe.getIngredients().forEach { column.addLine("• $it") }
        val favorite = Button(this)
        favorite.text = getString(favoriteLabel())
        favorite.setOnClickListener {
            toggleFavorite()
            favorite.text = getString(favoriteLabel())
        }
        column.addView(favorite)
        column.addView(Button(this).apply {
            text = getString(R.string.add_to_cart)
            setOnClickListener { addToCart() }
        })
        setContentView(column.scrolling())
    }

    /**
     * Reads the "numbers" list from the named prefs and drops empty parts, so "" gives an empty
     * list instead of [""], and "5,,7" gives [5, 7].
     */
    private fun numbers(prefsName: String): MutableList<String> =
        getSharedPreferences(prefsName, MODE_PRIVATE).getString("numbers", "")!!
            .split(",").filter { it.isNotEmpty() }.toMutableList()

    private fun favoriteLabel(): Int =
        if (recipe.getNumber().toString() in numbers("myfavoritesnew")) R.string.remove_from_favorites
        else R.string.add_to_favorites

    /** For a signed-in user the favourites also go to Favorites/<uid>. */
    private fun toggleFavorite() {
        val favorites = numbers("myfavoritesnew")
        val number = recipe.getNumber().toString()
        // remove returns false when the number was absent, so this one call both removes a present
        // number and triggers adding a missing one: toggling 9 in "3,9" gives "3", and toggling 4
        // gives "3,9,4".
        if (!favorites.remove(number)) {
            favorites.add(number)
        }
        val value = favorites.joinToString(",")
        getSharedPreferences("myfavoritesnew", MODE_PRIVATE).edit { putString("numbers", value) }
        val user = FirebaseAuth.getInstance().currentUser
        if (user != null) {
            FirebaseDatabase.getInstance().reference.child("Favorites").child(user.uid).setValue(value)
        }
    }

    private fun addToCart() {
        val cart = numbers("cart")
        val number = recipe.getNumber().toString()
        // The number is added only when it is absent, so pressing the button twice still stores
        // one entry.
        if (number !in cart) {
            cart.add(number)
            getSharedPreferences("cart", MODE_PRIVATE).edit { putString("numbers", cart.joinToString(",")) }
        }
    }

    companion object {
        /** Opens [recipe] as HomeActivity.openRecipe does, from screens outside HomeActivity. */
        fun open(context: Context, recipe: Recipe) {
            val intent = Intent(context, RecipeActivity::class.java)
            intent.putExtra("numRecipe", arrayListOf(recipe))
            context.startActivity(intent)
        }
    }
}
