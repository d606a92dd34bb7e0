/*
 * Shows whether a Firebase user is signed in, read once when the view is built, and a button that
 * asks the hosting HomeActivity to open the account screen.
 */
package core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.google.firebase.auth.FirebaseAuth
import com.seltaria.weightlossrecipes.HomeActivity
import com.seltaria.weightlossrecipes.R
import com.seltaria.weightlossrecipes.addLine
import com.seltaria.weightlossrecipes.column

/** Whether the user is signed in, and a button to the account screen. */
class ProfileFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val column = column(requireContext())
        // The status is not refreshed while the view exists; it changes only when the view is
        // built again.
        val signedIn = FirebaseAuth.getInstance().currentUser != null
        column.addLine(getString(if (signedIn) R.string.signed_in else R.string.signed_out))
        column.addView(Button(requireContext()).apply {
            text = getString(R.string.account)
            setOnClickListener { (activity as HomeActivity).openAccount() }
        })
        // Unlike the other screens, this one returns the column without a ScrollView.
        return column
    }
}
