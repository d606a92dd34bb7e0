// Stand-in for MaterialDrawer (not served here): item name, icon, selected colour and typeface.
package com.mikepenz.materialdrawer.model.interfaces

import android.graphics.Typeface
import com.mikepenz.materialdrawer.model.AbstractDrawerItem

var AbstractDrawerItem<*>.nameRes: Int
    get() = nameResId
    set(value) { nameResId = value }

var AbstractDrawerItem<*>.iconRes: Int
    get() = iconResId
    set(value) { iconResId = value }

var AbstractDrawerItem<*>.selectedColorInt: Int
    get() = selectedColor
    set(value) { selectedColor = value }

fun <T : AbstractDrawerItem<*>> T.withTypeface(typeface: Typeface?): T = apply { textTypeface = typeface }
