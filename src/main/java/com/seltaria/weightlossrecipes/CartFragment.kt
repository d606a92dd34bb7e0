/*
 * Shows the shopping cart as ingredient lines taken from every recipe whose number is saved in the
 * "cart" preferences, with a note line when there are none. While its view exists, the fragment
 * also owns the click listener of HomeActivity's shared share menu item: onCreateView sets it and
 * onDestroyView clears it.
 */
package com.seltaria.weightlossrecipes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * The shopping cart: the ingredients of the recipes in prefs "cart"/"numbers". While it is shown,
 * the toolbar's share item shares that list as text.
 */
class CartFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val numbers = requireContext().getSharedPreferences("cart", Context.MODE_PRIVATE)
            .getString("numbers", "")!!
        // An empty prefs string splits to one empty entry that matches no recipe number, so a new
        // cart yields no ingredients and only the note is shown.
        val ingredients = ArrayStore.recipesNumbered(numbers).flatMap { it.getIngredients() }
        val column = column(requireContext())
        if (ingredients.isEmpty()) {
            column.addLine(getString(R.string.cart_empty))
        }
        ingredients.forEach { column.addLine(it) }
        // The listener captures this view's ingredient list, so clearing it in onDestroyView stops
        // the toolbar item from sharing a list that is no longer on screen.
        HomeActivity.shareMenuItem.setOnMenuItemClickListener {
            val share = Intent(Intent.ACTION_SEND)
            share.type = "text/plain"
            share.putExtra(Intent.EXTRA_TEXT, ingredients.joinToString("\n"))
            startActivity(Intent.createChooser(share, getString(R.string.shopping_cart)))
            true
        }
        return column.scrolling()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        HomeActivity.shareMenuItem.setOnMenuItemClickListener(null)
    }
}
