// Written in the form view binding generates for res/layout/pay_dialog.xml.
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.seltaria.weightlossrecipes.R

/**
 * Holds the pay_dialog layout's LinearLayout root, its buy and cancel buttons and the description
 * TextView, each found once by id.
 */
class PayDialogBinding private constructor(
    val root: LinearLayout,
    val buttonBuy: Button,
    val buttonCancel: Button,
    val textDescription: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PayDialogBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PayDialogBinding {
            // Inflated without attaching, then added to parent only when attachToParent is true; a
            // null parent leaves the root unattached either way.
            val root = inflater.inflate(R.layout.pay_dialog, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            // Every view is looked up once here, so later uses of the fields need no further
            // search.
            return PayDialogBinding(
                root,
                root.findViewById(R.id.button_buy),
                root.findViewById(R.id.button_cancel),
                root.findViewById(R.id.text_description)
            )
        }
    }
}
