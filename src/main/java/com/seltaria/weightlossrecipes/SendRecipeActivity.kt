/*
 * Builds a form with a name field, a text field and a send button. When the name is empty, the
 * button only sets an error on the name field. Otherwise it writes the text as the value at
 * NewRecipes/<uid>/<name> and finishes the activity.
 */
package com.seltaria.weightlossrecipes

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase

/** A new recipe from the user: written under NewRecipes/<uid>/<name>. */
class SendRecipeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val column = column(this)
        val name = EditText(this).apply { hint = getString(R.string.recipe_name) }
        val text = EditText(this).apply { hint = getString(R.string.recipe_text) }
        column.addView(name)
        column.addView(text)
        column.addView(Button(this).apply {
            this.text = getString(R.string.send)
            setOnClickListener {
                if (name.text.isEmpty()) {
                    name.error = getString(R.string.enter_name)
                } else {
                    // currentUser is read with !!, so this screen expects a signed-in user when
                    // send is pressed.
                    val uid = FirebaseAuth.getInstance().currentUser!!.uid
                    FirebaseDatabase.getInstance().reference.child("NewRecipes").child(uid)
                        .child(name.text.toString()).setValue(text.text.toString())
                    finish()
                }
            }
        })
        setContentView(column.scrolling())
    }
}
