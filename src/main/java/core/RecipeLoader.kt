package core

import android.content.Context
import org.json.JSONArray

/**
 * Reads the recipes that ship with the app (assets/recipes.json). A recipe's index is its
 * position in the file.
 */
class RecipeLoader(private val context: Context) {
    fun load(): List<Recipe> {
        val json = context.assets.open("recipes.json").bufferedReader().use { it.readText() }
        val array = JSONArray(json)
        return (0 until array.length()).map { i ->
            val item = array.getJSONObject(i)
            val ingredients = item.getJSONArray("ingredients")
            Recipe(
                item.getInt("number"),
                i,
                item.getString("name"),
                item.getString("category"),
                (0 until ingredients.length()).map { ingredients.getString(it) }
            )
        }
    }
}
