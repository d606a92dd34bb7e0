// Written in the form view binding generates for res/layout/choice_dialog.xml.
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.seltaria.weightlossrecipes.R

/**
 * Holds the views of the choice_dialog layout, each found by id in the inflated root: a title, a
 * radio group with dark, light and system radio buttons, and OK and cancel buttons.
 */
class ChoiceDialogBinding private constructor(
    val root: LinearLayout,
    val buttonCancel: Button,
    val buttonOk: Button,
    val radioDark: RadioButton,
    val radioGroup: RadioGroup,
    val radioLight: RadioButton,
    val radioSystem: RadioButton,
    val title: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ChoiceDialogBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChoiceDialogBinding {
            // The cast requires the layout's top element to be a LinearLayout and throws
            // otherwise.
            val root = inflater.inflate(R.layout.choice_dialog, parent, false) as LinearLayout
            // With attachToParent true and a parent given, the root is added as the parent's last
            // child.
            if (attachToParent) parent?.addView(root)
            return ChoiceDialogBinding(
                root,
                root.findViewById(R.id.button_cancel),
                root.findViewById(R.id.button_ok),
                root.findViewById(R.id.radio_dark),
                root.findViewById(R.id.radio_group),
                root.findViewById(R.id.radio_light),
                root.findViewById(R.id.radio_system),
                root.findViewById(R.id.title)
            )
        }
    }
}
