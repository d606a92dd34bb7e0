// Stand-in for MaterialDrawer (not served here): the fields all drawer items share.
package com.mikepenz.materialdrawer.model

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.View
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import kotlin.math.roundToInt

abstract class AbstractDrawerItem<T : View> : IDrawerItem<T> {
    override var identifier = -1L
    override var isSelectable = true
    override var isSelected = false
    var isIconTinted = false
    var iconColor: ColorStateList? = null

    // Read and written through the nameRes, iconRes, selectedColorInt and withTypeface extensions.
    var nameResId = 0
    var iconResId = 0
    var selectedColor = 0
    var textTypeface: Typeface? = null

    protected fun Context.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).roundToInt()
}
