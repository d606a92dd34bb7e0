// Written in the form view binding generates for res/layout/fragment_recipe_categories.xml.
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import com.seltaria.weightlossrecipes.R

/**
 * Holds the views of the fragment_recipe_categories layout: a ScrollView root, the LinearLayout
 * categories_container and five buttons with the ids search_all, search_breakfast, search_lunch,
 * search_dinner and search_supper.
 */
class FragmentRecipeCategoriesBinding private constructor(
    val root: ScrollView,
    val categoriesContainer: LinearLayout,
    val searchAll: Button,
    val searchBreakfast: Button,
    val searchDinner: Button,
    val searchLunch: Button,
    val searchSupper: Button
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentRecipeCategoriesBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRecipeCategoriesBinding {
            // The cast requires the top element to be a ScrollView. The root is inflated
            // unattached, so the binding keeps the layout's own root rather than the parent.
            val root = inflater.inflate(R.layout.fragment_recipe_categories, parent, false) as ScrollView
            if (attachToParent) parent?.addView(root)
            return FragmentRecipeCategoriesBinding(
                root,
                root.findViewById(R.id.categories_container),
                root.findViewById(R.id.search_all),
                root.findViewById(R.id.search_breakfast),
                root.findViewById(R.id.search_dinner),
                root.findViewById(R.id.search_lunch),
                root.findViewById(R.id.search_supper)
            )
        }
    }
}
