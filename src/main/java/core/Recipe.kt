package core

import java.io.Serializable

/**
 * One recipe of the app's data file. [index] is its position in the list that ArrayStore holds;
 * [category] is its category codes as one string, e.g. "100,5": the meal times are the codes
 * 100 to 103, the plain categories 0 to 10.
 */
class Recipe(
    private val number: Int,
    private val index: Int,
    private val name: String,
    private val category: String,
    private val ingredients: List<String>
) : Serializable {
    fun getNumber(): Int = number

    fun getIndex(): Int = index

    fun getName(): String = name

    fun getCategory(): String = category

    fun getCategories(): List<String> = category.split(",").map { it.trim() }

    fun getIngredients(): List<String> = ingredients
}
