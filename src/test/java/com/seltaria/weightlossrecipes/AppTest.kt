/*
 * Base of the Robolectric tests. Before each test it sets the language to English and signs out of
 * Firebase, because both are process-wide state that other tests change. home() builds a fully
 * set-up HomeActivity and keeps its controller, which later recreate() and newIntent() calls need.
 * The other helpers drain or advance the main looper, open preference files, and read views,
 * titles and snackbar text from the current home screen.
 */
package com.seltaria.weightlossrecipes

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

/** Shared set-up of the app's tests: English, signed out, online, a fresh home screen. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Set only by home(); reading it before the first home() call throws.
     */
    lateinit var controller: ActivityController<HomeActivity>

    @Before
    fun resetProcessState() {
        ArrayStore.setLanguage("en")
        FirebaseAuth.getInstance().signOut()
    }

    fun home(intent: Intent = Intent(context, HomeActivity::class.java)): HomeActivity {
        // setup() runs create, start, resume and the first layout, and idle() then runs the work
        // those steps posted.
        controller = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        idle()
        return controller.get()
    }

    /**
     * idle() runs only tasks already due, while idleFor also moves the clock forward so delayed
     * tasks run.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS)

    fun prefs(name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun setOnline(online: Boolean) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only false has an effect: it clears the shadow's active network, so the app sees no
        // connection.
        if (!online) shadowOf(cm).setActiveNetworkInfo(null)
    }

    fun HomeActivity.drawerRow(position: Int) {
        findViewById<MaterialDrawerSliderView>(R.id.slider).getChildAt(position).performClick()
        idle()
    }

    fun HomeActivity.tab(id: Int) {
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = id
        idle()
    }

    fun HomeActivity.title(): String =
        findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.bar).title.toString()

    /**
     * Null when no snackbar is on screen.
     */
    fun HomeActivity.snackbar(): String? =
        findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    fun HomeActivity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

    /** [view] and every view under it, in order. */
    fun all(view: View): List<View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Follows all()'s pre-order, so results come in layout order. texts() uses it with TextView,
     * which also matches buttons, switches and radio buttons.
     */
    inline fun <reified T : View> views(view: View): List<T> = all(view).filterIsInstance<T>()

    /** Every text shown under [view], in order. */
    fun texts(view: View): List<String> = views<TextView>(view).map { it.text.toString() }
}
