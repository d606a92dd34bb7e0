/*
 * Builds the account screen in code from a status line and one button, and the show lambda fills
 * both from FirebaseAuth's current user. A click signs in anonymously when there is no user and
 * signs out otherwise, then calls show again.
 */
package com.seltaria.weightlossrecipes

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth

/** The sign-in state, and one button that signs in or, when signed in, signs out. */
class AccountActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val auth = FirebaseAuth.getInstance()
        val column = column(this)
        val state = column.addLine("")
        val button = Button(this)
        column.addView(button)
        val show = {
            val signedIn = auth.currentUser != null
            state.text = getString(if (signedIn) R.string.signed_in else R.string.signed_out)
            button.text = getString(if (signedIn) R.string.sign_out else R.string.sign_in)
        }
        button.setOnClickListener {
            // show() runs right after this call, so the labels reflect currentUser as it stands
            // when the call returns.
            if (auth.currentUser == null) auth.signInAnonymously() else auth.signOut()
            show()
        }
        // The first show() fills the empty line and the blank button before the column becomes the
        // content view.
        show()
        setContentView(column)
    }
}
