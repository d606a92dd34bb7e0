// Written in the form view binding generates for res/layout/category_item.xml.
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.seltaria.weightlossrecipes.R

/**
 * Holds the category_item layout's FrameLayout root and the TextView whose id is name.
 */
class CategoryItemBinding private constructor(
    val root: FrameLayout,
    val name: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CategoryItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CategoryItemBinding {
            // Inflating with attach false and adding the root by hand keeps the layout's own root
            // as the returned view; a null parent means nothing is added.
            val root = inflater.inflate(R.layout.category_item, parent, false) as FrameLayout
            if (attachToParent) parent?.addView(root)
            return CategoryItemBinding(
                root,
                root.findViewById(R.id.name)
            )
        }
    }
}
