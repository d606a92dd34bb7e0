// Stand-in for MaterialDrawer (not served here): the drawer list, one child row per item, in order.
package com.mikepenz.materialdrawer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.mikepenz.materialdrawer.model.DividerDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

class MaterialDrawerSliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    val itemAdapter = ItemAdapter()

    /** Gets the row, the item and its position (dividers count); false lets the drawer close. */
    var onDrawerItemClickListener: ((View?, IDrawerItem<*>, Int) -> Boolean)? = null

    val drawerLayout: DrawerLayout?
        get() = parent as? DrawerLayout

    init {
        orientation = VERTICAL
    }

    /** Selects the selectable item with this identifier, and no other; -1 selects none. */
    fun setSelection(identifier: Long) {
        itemAdapter.adapterItems.forEach { it.isSelected = it.isSelectable && it.identifier == identifier }
        showItems()
    }

    private fun showItems() {
        removeAllViews()
        itemAdapter.adapterItems.forEachIndexed { position, item ->
            val row = item.createView(context)
            if (item !is DividerDrawerItem) {
                row.setOnClickListener { view ->
                    if (onDrawerItemClickListener?.invoke(view, item, position) != true) {
                        drawerLayout?.closeDrawers()
                    }
                }
            }
            addView(row)
        }
    }

    inner class ItemAdapter {
        private val items = mutableListOf<IDrawerItem<*>>()

        val adapterItems: List<IDrawerItem<*>>
            get() = items

        fun add(vararg newItems: IDrawerItem<*>) {
            items.addAll(newItems)
            showItems()
        }
    }
}
