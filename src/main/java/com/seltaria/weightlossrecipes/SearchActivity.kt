package com.seltaria.weightlossrecipes

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** The recipes whose category codes include extra "numCategory" ("" = all of them). */
class SearchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val column = column(this)
        column.addRecipes(ArrayStore.recipesOf(intent.getStringExtra("numCategory") ?: "")) {
            RecipeActivity.open(this, it)
        }
        setContentView(column.scrolling())
    }
}
