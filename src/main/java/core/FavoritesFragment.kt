/*
 * Lists the favourite recipes by matching the comma-separated numbers saved in "myfavoritesnew"
 * against the shared recipe list, or shows one note line when nothing matches. Tapping a recipe
 * passes its index to HomeActivity.openRecipe, so the host must be a HomeActivity.
 */
package core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.seltaria.weightlossrecipes.ArrayStore
import com.seltaria.weightlossrecipes.HomeActivity
import com.seltaria.weightlossrecipes.R
import com.seltaria.weightlossrecipes.addLine
import com.seltaria.weightlossrecipes.addRecipes
import com.seltaria.weightlossrecipes.column
import com.seltaria.weightlossrecipes.scrolling

/** The recipes whose numbers are in prefs "myfavoritesnew"/"numbers". */
class FavoritesFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val numbers = requireContext().getSharedPreferences("myfavoritesnew", Context.MODE_PRIVATE)
            .getString("numbers", "")!!
        val favorites = ArrayStore.recipesNumbered(numbers)
        val column = column(requireContext())
        // recipesNumbered skips numbers with no matching recipe, so a stored list of unknown
        // numbers also shows the note.
        if (favorites.isEmpty()) {
            column.addLine(getString(R.string.no_favorites))
        }
        column.addRecipes(favorites) { (activity as HomeActivity).openRecipe(it.getIndex()) }
        return column.scrolling()
    }
}
