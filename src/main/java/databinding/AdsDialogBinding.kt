// Written in the form view binding generates for res/layout/ads_dialog.xml.
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import com.seltaria.weightlossrecipes.R

/**
 * Holds the views of the ads_dialog layout, found once by id: its LinearLayout root, the cancel
 * and OK buttons and the buy and watch radio buttons.
 */
class AdsDialogBinding private constructor(
    val root: LinearLayout,
    val buttonCancel: Button,
    val buttonOk: Button,
    val radioBuy: RadioButton,
    val radioWatch: RadioButton
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): AdsDialogBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AdsDialogBinding {
            // The root is always inflated unattached and added by hand only when asked; with a
            // null parent, nothing is added even when attachToParent is true.
            val root = inflater.inflate(R.layout.ads_dialog, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return AdsDialogBinding(
                root,
                root.findViewById(R.id.button_cancel),
                root.findViewById(R.id.button_ok),
                root.findViewById(R.id.radio_buy),
                root.findViewById(R.id.radio_watch)
            )
        }
    }
}
