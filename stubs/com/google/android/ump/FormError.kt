// Stand-in for the User Messaging Platform (not served here): a consent form or update error.
package com.google.android.ump

class FormError(val errorCode: Int, val message: String)
