package com.seltaria.weightlossrecipes

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** The day's menu: the recipes of each meal time (codes 100 to 103) under the meal's name. */
class MenuActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val column = column(this)
        for (meal in listOf("100", "102", "103", "101")) {
            column.addLine(getString(categoryNames[meal]!!)).textSize = 20f
            column.addRecipes(ArrayStore.recipesOf(meal)) { RecipeActivity.open(this, it) }
        }
        setContentView(column.scrolling())
    }
}
