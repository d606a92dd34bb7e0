// Stand-in for MaterialDrawer (not served here): told when a switch item is toggled.
package com.mikepenz.materialdrawer.interfaces

import android.widget.CompoundButton
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

fun interface OnCheckedChangeListener {
    fun onCheckedChanged(drawerItem: IDrawerItem<*>, buttonView: CompoundButton, isChecked: Boolean)
}
