// Stand-in for MaterialDrawer (not served here): a row with an icon, a name and a switch.
package com.mikepenz.materialdrawer.model

import android.content.Context
import android.widget.LinearLayout
import android.widget.Switch
import com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener

class SwitchDrawerItem : PrimaryDrawerItem() {
    var isChecked = false
    var onCheckedChangeListener: OnCheckedChangeListener? = null

    override fun createView(context: Context): LinearLayout {
        val row = super.createView(context)
        val toggle = Switch(context)
        toggle.isChecked = isChecked
        toggle.setOnCheckedChangeListener { buttonView, checked ->
            isChecked = checked
            onCheckedChangeListener?.onCheckedChanged(this, buttonView, checked)
        }
        row.addView(toggle)
        return row
    }
}
