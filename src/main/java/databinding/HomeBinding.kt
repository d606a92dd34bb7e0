// Written in the form view binding generates for res/layout/home.xml.
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import com.seltaria.weightlossrecipes.R

/**
 * Holds the views of the home layout: a DrawerLayout root, an app bar with a MaterialToolbar, a
 * bottom navigation view, a FrameLayout fragment container, a ConstraintLayout main layout and a
 * drawer slider view.
 */
class HomeBinding private constructor(
    val root: DrawerLayout,
    val appbar: AppBarLayout,
    val bar: MaterialToolbar,
    val bottomNavigation: BottomNavigationView,
    val drawerLayout: DrawerLayout,
    val fragmentContainer: FrameLayout,
    val mainLayout: ConstraintLayout,
    val slider: MaterialDrawerSliderView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): HomeBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HomeBinding {
            // The cast requires the top element to be a DrawerLayout. The root is inflated
            // unattached and added to parent only when attachToParent is true and parent is not
            // null.
            val root = inflater.inflate(R.layout.home, parent, false) as DrawerLayout
            if (attachToParent) parent?.addView(root)
            // drawerLayout receives the root itself instead of a lookup, so root and drawerLayout
            // are the same object.
            return HomeBinding(
                root,
                root.findViewById(R.id.appbar),
                root.findViewById(R.id.bar),
                root.findViewById(R.id.bottom_navigation),
                root,
                root.findViewById(R.id.fragment_container),
                root.findViewById(R.id.main_layout),
                root.findViewById(R.id.slider)
            )
        }
    }
}
