package com.seltaria.weightlossrecipes

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import core.Recipe

/** The plain layout the app's own screens share: a scrolling column of lines. */
fun column(context: Context): LinearLayout =
    LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(32, 16, 32, 16)
    }

fun LinearLayout.scrolling(): View = ScrollView(context).also { it.addView(this) }

fun LinearLayout.addLine(text: CharSequence): TextView =
    TextView(context).also {
        it.text = text
        it.textSize = 16f
        it.setPadding(0, 16, 0, 16)
        addView(it)
    }

/** One line per recipe, by name; tapping a line opens that recipe. */
fun LinearLayout.addRecipes(recipes: List<Recipe>, open: (Recipe) -> Unit) {
    for (recipe in recipes) {
        addLine(recipe.getName()).setOnClickListener { open(recipe) }
    }
}

/** The names of the category codes: plain categories 0 to 10, meal times 100 to 103. */
val categoryNames = mapOf(
    "0" to R.string.soup, "1" to R.string.breakfast, "2" to R.string.lunch,
    "3" to R.string.dinner, "4" to R.string.supper, "5" to R.string.main_dishes,
    "6" to R.string.side_dishes, "7" to R.string.appetizer, "8" to R.string.salad,
    "9" to R.string.dessert, "10" to R.string.beverage, "100" to R.string.breakfast,
    "101" to R.string.supper, "102" to R.string.lunch, "103" to R.string.dinner
)
