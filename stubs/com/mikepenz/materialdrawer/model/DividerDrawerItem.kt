// Stand-in for MaterialDrawer (not served here): a thin line between groups of items.
package com.mikepenz.materialdrawer.model

import android.content.Context
import android.view.View
import android.widget.LinearLayout

class DividerDrawerItem : AbstractDrawerItem<View>() {
    override var isSelectable = false

    override fun createView(context: Context): View {
        val line = View(context)
        line.setBackgroundColor(0x1F000000)
        line.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.dpToPx(1))
            .apply { setMargins(0, context.dpToPx(8), 0, context.dpToPx(8)) }
        return line
    }
}
