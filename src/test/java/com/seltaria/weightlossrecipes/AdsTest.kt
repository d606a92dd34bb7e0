/*
 * Checks how the home screen's banner, the ad-free state and the no-ads purchase work together, on
 * real HomeActivity instances built by AppTest. The ad-free state lives in two preference files
 * under the key "numbers". "premium" holds "1" for an owned no-ads product, and "reward" holds the
 * time in milliseconds of the last watched ad. The helpers find the banner, read the bottom
 * navigation margin that must match it, and step through the drawer's ad dialog to the watch
 * option.
 */
package com.seltaria.weightlossrecipes

import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.RadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class AdsTest : AppTest() {
    /** The banner views once the ad SDKs have initialised off the main thread. */
    private fun HomeActivity.banners(): List<View> {
        val layout = findViewById<ConstraintLayout>(R.id.main_layout)
        // Polls up to 300 times, draining the main looper and sleeping 10 ms between tries. A
        // banner added off the main thread so has about three seconds to appear; an empty list
        // means none did.
        repeat(300) {
            idle()
            val views = (0 until layout.childCount).map { layout.getChildAt(it) }
                .filter { it is AdView || it is MaxAdView }
            if (views.isNotEmpty()) return views
            Thread.sleep(10)
        }
        return emptyList()
    }

    /**
     * This margin keeps the bottom navigation above the banner. The tests expect it to equal the
     * banner height while the banner shows, and 0 once ads are off.
     */
    private fun HomeActivity.navMargin() =
        (findViewById<BottomNavigationView>(R.id.bottom_navigation).layoutParams as MarginLayoutParams).bottomMargin

    private fun HomeActivity.watchAd() {
        // The asserts require the buy option to be hidden and watching to be preselected, so OK
        // takes the watch path.
        drawerRow(3)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.radio_buy).visibility)
        assertTrue(dialog.findViewById<RadioButton>(R.id.radio_watch).isChecked)
        dialog.findViewById<View>(R.id.button_ok).performClick()
        idle()
    }

    @Test
    fun googleBannerFailsAndMaxBannerTakesItsPlace() {
        val home = home()
        // single() fails unless exactly one banner exists, and the cast fails unless it is the MAX
        // view.
        val banner = home.banners().single() as MaxAdView
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(banner.layoutParams.height, home.navMargin())
        assertTrue(home.navMargin() > 0)
    }

    @Test
    fun noBannerLoadsWhileAdFree() {
        val hour = 3600 * 1000L
        val now = System.currentTimeMillis()
        // Each case is premium flag, reward time and expected banner. The flag hides the banner,
        // and a reward 23 hours old is still inside the 24-hour window. A reward 25 hours old has
        // expired, so the banner shows.
        val cases = listOf(Triple("1", "", false), Triple("", "${now - 23 * hour}", false), Triple("", "${now - 25 * hour}", true))
        for ((flag, rewardTime, shown) in cases) {
            prefs("premium").edit().putString("numbers", flag).commit()
            prefs("reward").edit().putString("numbers", rewardTime).commit()
            val banner = home().banners().single()
            assertEquals(shown, banner is MaxAdView && banner.visibility == View.VISIBLE)
        }
    }

    @Test
    fun watchingAnAdTurnsAdsOffForADay() {
        val home = home()
        val banner = home.banners().single()
        home.watchAd()
        assertTrue(System.currentTimeMillis() - prefs("reward").getString("numbers", "0")!!.toLong() < 60_000)
        assertEquals("Ads are off for 24 hours", home.snackbar())
        assertEquals(View.GONE, banner.visibility)
        assertEquals(0, home.navMargin())

        // A second watch inside the running day is refused with a message; the 24-hour window does
        // not start again.
        home.watchAd()
        assertEquals("Ads are already off. Please watch an ad later.", home.snackbar())
    }

    @Test
    fun aRewardLeavesTheFirstMaxRetryAtTwoSeconds() {
        val home = home()
        home.watchAd()
        // The file is cleared, so a value found afterwards was written by work that runs within
        // 2000 ms of the failed MAX load.
        prefs("reward").edit().clear().commit()
        home.onAdLoadFailed("", MaxError(-1, "No fill"))
        idleFor(2000)
        assertNotNull(prefs("reward").getString("numbers", null))
    }

    @Test
    fun ownedNoAdsPurchaseSetsThePremiumFlagAndNoneClearsIt() {
        val home = home()
        val banner = home.banners().single()
        // The listener is a private field, read by reflection so purchases can be delivered
        // without a billing connection.
        val listener = HomeActivity::class.java.getDeclaredField("purchasesListener")
            .apply { isAccessible = true }.get(home) as PurchasesUpdatedListener
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        val purchase = { product: String ->
            Purchase("{\"productId\":\"$product\",\"purchaseToken\":\"token\",\"purchaseState\":1}", "")
        }
        listener.onPurchasesUpdated(ok, listOf(purchase("no_ads_app")))
        idle()
        assertEquals("1", prefs("premium").getString("numbers", ""))
        assertEquals(View.GONE, banner.visibility)
        assertEquals(0, home.navMargin())

        // An update with only another product writes an empty flag. The null default shows the key
        // was written, not removed.
        listener.onPurchasesUpdated(ok, listOf(purchase("other")))
        idle()
        assertEquals("", prefs("premium").getString("numbers", null))
    }

    @Test
    fun unavailableBillingLeavesTheFlagAndHidesBuying() {
        prefs("premium").edit().putString("numbers", "1").commit()
        val home = home()
        // Billing is unavailable here, so the query must leave the stored flag alone and show no
        // snackbar.
        home.queryProductDetails()
        idle()
        assertEquals("1", prefs("premium").getString("numbers", ""))
        home.drawerRow(3)
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.radio_buy))
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.radio_buy).visibility)
        assertNull(home.snackbar())
    }
}
