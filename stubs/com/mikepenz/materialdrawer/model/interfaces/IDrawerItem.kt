// Stand-in for MaterialDrawer (not served here): an item the slider lists; T is the row's view type.
package com.mikepenz.materialdrawer.model.interfaces

import android.content.Context
import android.view.View

interface IDrawerItem<T : View> {
    var identifier: Long
    var isSelectable: Boolean
    var isSelected: Boolean

    /** Builds the row the slider shows for this item. */
    fun createView(context: Context): T
}
