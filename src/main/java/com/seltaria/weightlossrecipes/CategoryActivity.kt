/*
 * Lists the recipes of one category, chosen by the int extra "num". A missing extra or 9999 turns
 * into an empty code, which ArrayStore.recipesOf reads as all recipes, and tapping a line opens
 * that recipe in RecipeActivity.
 */
package com.seltaria.weightlossrecipes

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** The recipes of the category in extra "num"; 9999 means all categories. */
class CategoryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val num = intent.getIntExtra("num", 9999)
        val column = column(this)
        column.addRecipes(ArrayStore.recipesOf(if (num == 9999) "" else num.toString())) {
            RecipeActivity.open(this, it)
        }
        setContentView(column.scrolling())
    }
}
