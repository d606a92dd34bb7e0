// Stand-in for MaterialDrawer (not served here): a row with an icon and a name.
package com.mikepenz.materialdrawer.model

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

open class PrimaryDrawerItem : AbstractDrawerItem<LinearLayout>() {

    /**
     * Only icon, name and selected background; the real item binds into a RecyclerView and can
     * show a description and badge.
     */
    override fun createView(context: Context): LinearLayout {
        val row = LinearLayout(context)
        row.gravity = Gravity.CENTER_VERTICAL
        row.minimumHeight = context.dpToPx(48)
        row.setPadding(context.dpToPx(16), 0, context.dpToPx(16), 0)
        if (isSelected) {
            row.setBackgroundColor(selectedColor)
        }
        if (iconResId != 0) {
            val icon = ImageView(context)
            icon.setImageResource(iconResId)
            if (isIconTinted) {
                icon.imageTintList = iconColor
            }
            val size = context.dpToPx(24)
            row.addView(icon, LinearLayout.LayoutParams(size, size).apply { marginEnd = context.dpToPx(32) })
        }
        val name = TextView(context)
        if (nameResId != 0) {
            name.setText(nameResId)
        }
        textTypeface?.let { name.typeface = it }
        row.addView(name, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        return row
    }
}
