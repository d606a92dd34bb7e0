package com.seltaria.weightlossrecipes

import androidx.appcompat.app.AppCompatDelegate
import core.Recipe
import java.util.Locale

/**
 * What the screens share for the process: the recipe list, loaded once by HomeActivity, and the
 * app's language, which starts as the language of the app's locale and is set by the language
 * dialog.
 */
object ArrayStore {
    private var recipes: List<Recipe> = emptyList()
    private var language: String =
        (AppCompatDelegate.getApplicationLocales()[0] ?: Locale.getDefault()).language

    fun getRecipes(): List<Recipe> = recipes

    fun setRecipes(list: List<Recipe>) {
        recipes = list
    }

    fun getLanguage(): String = language

    fun setLanguage(code: String) {
        language = code
    }

    /** The recipes whose category codes include [category]; "" gives all of them. */
    fun recipesOf(category: String): List<Recipe> =
        if (category.isEmpty()) recipes else recipes.filter { category in it.getCategories() }

    /** The recipes whose numbers are in [numbers], a comma-separated list as the prefs hold it. */
    fun recipesNumbered(numbers: String): List<Recipe> {
        val wanted = numbers.split(",")
        return recipes.filter { it.getNumber().toString() in wanted }
    }
}
