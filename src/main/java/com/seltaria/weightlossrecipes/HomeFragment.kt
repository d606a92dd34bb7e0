/*
 * Shows one recipe under a heading, picked from the shared list by the numDay argument, and opens
 * it through the hosting HomeActivity when tapped.
 */
package com.seltaria.weightlossrecipes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** The day's recipe: the one at the numDay argument, modulo the list size. */
class HomeFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val recipes = ArrayStore.getRecipes()
        // The modulo wraps any day number into the list: with 40 recipes, day 85 gives index 5.
        // The list must hold at least one recipe when this view is built.
        val recipe = recipes[requireArguments().getInt("numDay") % recipes.size]
        val column = column(requireContext())
        column.addLine(getString(R.string.recipe_of_the_day))
        column.addRecipes(listOf(recipe)) { (activity as HomeActivity).openRecipe(it.getIndex()) }
        return column.scrolling()
    }
}
