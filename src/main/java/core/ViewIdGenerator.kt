/*
 * Hands out view ids from View.generateViewId, each unique within the process.
 */
package core

import android.view.View

object ViewIdGenerator {
    fun generateId(): Int = View.generateViewId()
}
