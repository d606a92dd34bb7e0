/*
 * Runs the main screen: a bottom bar, or a drawer on landscape tablets, swaps home, favorites,
 * category, cart and profile fragments, and on other devices a drawer offers settings and store
 * links. A Google banner falls back to an AppLovin MAX banner; a rewarded ad turns ads off for a
 * day and a Play Billing product turns them off for good. Both results are stored in
 * SharedPreferences and read back by isAdFree, which gates banners and the pay prompt. onCreate
 * also loads recipes, requests consent, checks for updates and follows recipe links; onStart and
 * onStop attach and detach the Firebase auth listener.
 */
package com.seltaria.weightlossrecipes

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.Fragment
import core.FavoritesFragment
import core.ProfileFragment
import core.RateButtonListener
import core.RecipeLoader
import core.ViewIdGenerator
import databinding.AdsDialogBinding
import databinding.ChoiceDialogBinding
import databinding.HomeBinding
import databinding.PayDialogBinding
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.applovin.sdk.AppLovinSdkUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.tasks.Task
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener
import com.mikepenz.materialdrawer.model.DividerDrawerItem
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.SwitchDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.iconRes
import com.mikepenz.materialdrawer.model.interfaces.nameRes
import com.mikepenz.materialdrawer.model.interfaces.selectedColorInt
import com.mikepenz.materialdrawer.model.interfaces.withTypeface
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import rate.AppRate

/**
 * The activity is itself the MaxRewardedAdListener, so the MAX rewarded callbacks at the end of
 * the class drive the fallback rewarded ad that loadRewardedAd creates.
 */
class HomeActivity : AppCompatActivity(), MaxRewardedAdListener {

    private lateinit var binding: HomeBinding
    /**
     * Time of the last back press on the home tab. onBackPressed compares it against a two-second
     * window, so exiting takes two presses close together.
     */
    private var lastBackPressTime = 0L

    /**
     * Set by queryProductDetails from the billing result. While false, the delayed pay prompt is
     * skipped and the ads dialog hides its buy option.
     */
    private var productsLoaded = false
    /**
     * The "premium" preferences file, assigned early in onCreate. isAdFree, removeAds and both
     * purchase checks dereference it with !!, so none of them may run before that assignment.
     */
    private var settings: SharedPreferences? = null

    private var billingClient: BillingClient? = null
    /**
     * Last purchase list delivered to purchasesListener; the listener reads it back by index while
     * deciding whether the no-ads product is owned.
     */
    private var purchasesList: List<Purchase>? = null
    /**
     * The "reward" preferences file; every use fetches it again with getSharedPreferences rather
     * than relying on an earlier assignment.
     */
    private var adTimePrefs: SharedPreferences? = null
    private var bannerAdView: AdView? = null
    private var maxBannerView: MaxAdView? = null
    /**
     * Pixel height of the loaded Google banner, used as the bottom margin that lifts the
     * navigation bar above it.
     */
    private var bannerHeight = 0
    /**
     * Google rewarded ad after a successful load. It is set to null when the Google load fails,
     * and showRewardAd reads that null as the sign that the reward came through MAX.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * MAX rewarded ad, created again by each loadRewardedAd call and loaded only after the Google
     * load fails.
     */
    private var maxRewardedAd: MaxRewardedAd? = null
    /**
     * Node and listener from the latest signed-in auth callback, kept as a pair so onStop can
     * detach the listener from the node it was added to.
     */
    private var favoritesReference: DatabaseReference? = null
    private var favoritesListener: ValueEventListener? = null
    /**
     * Retry count for MAX rewarded loads. It is a Double because onAdLoadFailed passes it straight
     * into min and pow.
     */
    private var rewardRetryCount = 0.0
    /**
     * Set when the activity opens straight onto the favorites or cart tab; the banner load
     * callbacks read it and clear it.
     */
    private var bannerPending = false

    private var firebaseAuth: FirebaseAuth? = null
    private var authListener: FirebaseAuth.AuthStateListener? = null
    private var currentUser: FirebaseUser? = null
    /**
     * Day index from the launch intent, 50 when the extra is absent, passed to the home fragment
     * as its "numDay" argument.
     */
    private var dayRecipe = 0
    /**
     * One home fragment instance, shared by the bottom bar, the tablet drawer and the initial
     * showFragment call.
     */
    private var homeFragment: HomeFragment? = null
    private var consentForm: ConsentForm? = null
    private var consentInformation: ConsentInformation? = null
    /**
     * Key of the ad-free flag inside "premium": "1" after removeAds, empty after a purchase check
     * finds no no-ads product. The reward timestamp uses the same key name but lives in a
     * different file.
     */
    private val purchaseKey = "numbers"
    /**
     * Product details keyed by product ID, filled by queryProductDetails. purchaseProduct can
     * launch a billing flow only for IDs present here.
     */
    private val productDetailsMap = HashMap<String, ProductDetails>()
    /**
     * Runs on each purchase update. Only an OK result with a list is handled: details are queried
     * again, each purchase is acknowledged if needed, and the first product ID of each purchase
     * decides the ad-free flag. Example: a list whose only purchase has products ["no_ads_app"]
     * calls removeAds; a list without it sets the flag to empty. A cancelled or failed result
     * leaves the flag as it was.
     */
    private val purchasesListener = PurchasesUpdatedListener { billingResult, purchases ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            queryProductDetails()
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
            purchasesList = purchases
            var check = false
            for (i in purchases.indices) {
                val product = purchasesList!![i].products[0]
                if (TextUtils.equals(NO_ADS_PRODUCT_ID, product)) {
                    removeAds()
                    check = true
                }
            }
            if (!check) {
                val editor: SharedPreferences.Editor = settings!!.edit()
                editor.putString(purchaseKey, "")
                editor.apply()
            }
        }
    }
    /**
     * Declared after purchasesListener, which reads it only when a purchase update arrives, well
     * after the activity has been constructed.
     */
    private val NO_ADS_PRODUCT_ID = "no_ads_app"
    private val REWARD_PREFS_NAME = "reward"
    /**
     * Key of the reward time inside the "reward" file, stored as a string of epoch milliseconds.
     */
    private val REWARD_TIME_KEY = "numbers"

    /**
     * Static handles to this activity's share menu item and app bar, assigned in onCreate. Both
     * are lateinit, so reading either before that assignment throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var shareMenuItem: MenuItem
        lateinit var appBar: AppBarLayout
    }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started. The grant result is not used; the notification switch keeps its own
     * preference separately.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recipes come from RecipeLoader only while ArrayStore is empty, so a recreated activity
        // reuses the list already in memory.
        if (ArrayStore.getRecipes().isEmpty()) {
            ArrayStore.setRecipes(RecipeLoader(this).load())
        }
        // Portrait is locked unless the is_landscape resource is true for the current
        // configuration.
        if (!resources.getBoolean(R.bool.is_landscape)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        binding = HomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs before most other setup. On Android 13 and later it may open the permission prompt,
        // depending on the shouldAskNotification counter.
        requestNotificationPermission()


        dayRecipe = intent.getIntExtra("dayRecipe", 50)
        homeFragment = HomeFragment()

        // Has to run before setupBottomNav, which hides this item straight away.
        shareMenuItem = binding.bar.menu.findItem(R.id.buttonShare)

        setupBottomNav()

        // Assigned before the SDK thread starts, because the banner load path calls isAdFree,
        // which needs settings.
        settings = getSharedPreferences("premium", MODE_PRIVATE)
        requestConsentInfo()

        // SDK initialisation runs off the main thread. The Google init callback switches back with
        // runOnUiThread because loadBannerAd adds views; landscape tablets never request a banner.
        Thread {
            AppLovinSdk.getInstance(this).setMediationProvider("max")
            val sdkSettings = AppLovinSdkSettings(this)
            sdkSettings.isMuted = true
            // The MAX SDK is initialised with settings that mute its ads and with the key read
            // from resources.
            AppLovinSdk.getInstance(getString(R.string.app_lovin_sdk_key), sdkSettings, this)
                .initializeSdk { }
            MobileAds.initialize(this) { initializationStatus ->
                runOnUiThread {
                    if (!resources.getBoolean(R.bool.is_landscape_tablet)) {
                        loadBannerAd()
                    }
                }
            }
            // Google ad audio is set to a tenth of full volume.
            MobileAds.setAppVolume(0.1f)
        }.start()


        // Opens the billing connection. Once it connects, it fills productDetailsMap, sets
        // productsLoaded and restores the ad-free flag from owned purchases.
        setupBilling()

        // Assigned after setupBottomNav. The tab listener reads appBar only when a tab is
        // selected, and the first selection happens further down.
        appBar = binding.appbar

        setupRatingPrompt()

        // Must run before any tab change, since the profile branch reads firebaseAuth with !!.
        setupFirebaseAuth()
        // Landscape tablets get the fragment drawer and lose the bottom bar; other devices keep
        // the bar and get the settings drawer.
        if (resources.getBoolean(R.bool.is_landscape_tablet)) {
            setupFragmentDrawer()
        } else {
            setupDrawerMenu()
        }

        binding.bar.setNavigationOnClickListener {
            openDrawer()
        }

        binding.bar.setTitleTextAppearance(this, R.style.ToolbarTitleText)

        // The launch action picks the opening tab. Setting selectedItemId runs the tab listener
        // just as a tap would.
        if ("favorites" == intent.action) {
            bannerPending = true
            binding.bottomNavigation.selectedItemId = R.id.miFavorites
        } else if ("shoppingCart" == intent.action) {
            bannerPending = true
            binding.bottomNavigation.selectedItemId = R.id.mpHome
        }
        // The first character of the recipe code is overwritten before matching. For the listed
        // languages it becomes "0", otherwise "5". Example: "712345" becomes "012345" or "512345".
        // Both sides are then padded to six digits, so recipe number 12345 ("012345") matches the
        // first case. A recreated activity keeps its intent, so the link is followed only once.
        val numRecipeStr: String = intent.getStringExtra("numOpenRecipe") ?: ""
        if (numRecipeStr.isNotEmpty() && savedInstanceState == null) {
            val lang = ArrayStore.getLanguage()
            val localRecipe: String =
                if (lang == "ru" || lang == "uk" || lang == "kk" || lang == "az" || lang == "be" || lang == "ka" || lang == "ky" || lang == "hy") {
                    numRecipeStr.replaceRange(0, 1, "0")
                } else {
                    numRecipeStr.replaceRange(0, 1, "5")
                }
            for (i in ArrayStore.getRecipes().indices) {
                val recipeNumber = padNumber(ArrayStore.getRecipes()[i].getNumber().toString())
                val targetNumber = padNumber(localRecipe)
                if (recipeNumber == targetNumber) {
                    // The remote-config "numbersOfRecipesToInterstitial" value less one is saved
                    // before the recipe opens; a remote value of 5 stores 4. The loop does not
                    // stop at a match, so each recipe with the same padded number opens.
                    val num = Firebase.remoteConfig
                        .getLong(
                            "numbersOfRecipesToInterstitial"
                        ).toInt() - 1
                    val shared = getSharedPreferences(
                        "openstointerstitial",
                        MODE_PRIVATE
                    )
                    val editor = shared.edit()
                    editor.putInt("numbers", num)
                    editor.apply()
                    // Opens by the recipe's getIndex(), which openRecipe uses as a position in
                    // ArrayStore's list.
                    openRecipe(ArrayStore.getRecipes()[i].getIndex())
                }
            }
        }
        // Asks Play for update info and starts an immediate update only when an update is
        // available and that update type is allowed. Only a success listener is attached to the
        // info task.
        val appUpdateManager: AppUpdateManager =
            AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask: Task<AppUpdateInfo> = appUpdateManager.appUpdateInfo
        val updateRequestCode = 0
        appUpdateInfoTask.addOnSuccessListener { result: AppUpdateInfo ->
            if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                appUpdateManager.startUpdateFlowForResult(
                    result,
                    AppUpdateType.IMMEDIATE,
                    this,
                    updateRequestCode
                )
            }
        }
        // Checked two seconds after onCreate. shouldShowPayDialog runs first and resets its
        // counters whenever it returns true, so if the products have not loaded by then, the
        // prompt is skipped and its waiting period starts over.
        Handler(Looper.getMainLooper()).postDelayed({
            if (shouldShowPayDialog() && productsLoaded) {
                showPayDialog()
            }
        }, 2000)
    }

    /**
     * AppRate watches installs and launches. Its prompt becomes eligible after 2 days and 5
     * launches, with a remind interval of 2, a later button and no never button.
     */
    private fun setupRatingPrompt() {
        AppRate.with(this).setInstallDays(2)
            .setLaunchTimes(5)
            .setRemindInterval(2).setShowLaterButton(true).setShowNeverButton(false).setDebug(false)
            .setTitle(R.string.rate_app_title).setMessage(R.string.rate_app_messageValue)
            .setFeedbackText(R.string.rate_app_feedback_question)
            .setOnClickButtonListener(RateButtonListener()).monitor()
    }

    /**
     * Builds a new dialog on each call. Cancel only dismisses it; Buy dismisses it and starts the
     * billing flow for the no-ads product. The show guard matters because this runs from a delayed
     * post, when the activity may already be finishing. The analytics event is logged either way.
     */
    private fun showPayDialog() {
        val builder = MaterialAlertDialogBuilder(
            this
        )
        val binding: PayDialogBinding = PayDialogBinding.inflate(layoutInflater)
        val view: View = binding.root
        builder.setView(view)
        builder.setCancelable(true)
        val adsDialog = builder.create()
        binding.textDescription.text = getString(R.string.no_ads_value)
        binding.buttonCancel.setOnClickListener { v: View? ->
            dismissPayDialog(
                adsDialog,
                v
            )
        }
        binding.buttonBuy.setOnClickListener { v: View? ->
            onBuyNoAdsClicked(
                adsDialog,
                v
            )
        }
        if (!isDestroyed && !isFinishing) {
            adsDialog.show()
        }
        logAnalyticsEvent("openPayDialog", "openPayDialog", "openPayDialog")
    }

    private fun dismissPayDialog(adsDialog: AlertDialog, v: View?) {
        adsDialog.dismiss()
    }

    private fun onBuyNoAdsClicked(adsDialog: AlertDialog, v: View?) {
        adsDialog.dismiss()
        purchaseProduct(NO_ADS_PRODUCT_ID)
    }

    /**
     * Used by onBackPressed when the rate counter comes due.
     */
    private fun showReviewPrompt() {
        startReviewFlow()
    }

    /**
     * Requests ReviewInfo, then launches the in-app review flow with it; nothing happens if the
     * request fails. The Play review API does not report whether a review was left, so the event
     * is logged whenever the launched flow completes.
     */
    private fun startReviewFlow() {
        val manager: ReviewManager = ReviewManagerFactory.create(this)
        val request: Task<ReviewInfo> = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                val flow: Task<Void> = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener { result ->
                    logAnalyticsEvent(
                        "rate_app",
                        "app",
                        "rate_app"
                    )
                }
            }
        }
    }

    /**
     * The id goes to ITEM_ID, the type to CONTENT_TYPE, and the name becomes the event name.
     */
    private fun logAnalyticsEvent(id: String, type: String, name: String) {
        val firebaseAnalytics: FirebaseAnalytics =
            Firebase.analytics
        val bundle = Bundle()
        bundle.putString(
            FirebaseAnalytics.Param.ITEM_ID, id
        )
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type)
        firebaseAnalytics.logEvent(name, bundle)
    }

    /**
     * True within 24 hours of the stored reward time. Example: a reward stored at 1,000,000 ms
     * stays active until now reaches 87,400,000 ms (1,000,000 + 86,400,000). A missing key, or a
     * value one character long or empty, counts as inactive.
     */
    private fun isRewardActive(): Boolean {
        val now = System.currentTimeMillis()
        adTimePrefs = getSharedPreferences(REWARD_PREFS_NAME, MODE_PRIVATE)
        var timeStr = ""
        if (adTimePrefs!!.contains(REWARD_TIME_KEY)) {
            timeStr = adTimePrefs!!.getString(REWARD_TIME_KEY, "")!!
        }
        return if (timeStr.length > 1) {
            val timestamp = timeStr.toLong()
            now - timestamp < TimeUnit.DAYS.toMillis(1)
        } else {
            false
        }
    }

    /**
     * Creates one instance of each tab fragment for the listener to reuse, so returning to a tab
     * replaces the same object into the container again. The home fragment is shown directly at
     * the end, without going through the listener.
     */
    private fun setupBottomNav() {
        shareMenuItem.isVisible = false
        val bundle = Bundle()
        bundle.putInt("numDay", dayRecipe)
        homeFragment!!.arguments = bundle
        val favorFragment = FavoritesFragment()
        val categoriesFragment = RecipeCategoriesFragment()
        val cartFragment = CartFragment()
        val profileFragment = ProfileFragment()

        // Every handled item returns true so the bar marks it selected; unknown IDs return false.
        // Every tab except home expands the app bar without animation, and only the cart tab shows
        // the share item.
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            return@setOnItemSelectedListener when (item.itemId) {
                R.id.miHome -> {
                    showFragment(homeFragment!!)
                    binding.bar.title = getString(R.string.cooking)
                    shareMenuItem.isVisible = false
                    true
                }
                R.id.miFavorites -> {
                    showFragment(favorFragment)
                    appBar.setExpanded(
                        true,
                        false
                    )
                    binding.bar.title = getString(R.string.favorites)
                    shareMenuItem.isVisible = false
                    true
                }
                R.id.miCategories -> {
                    showFragment(categoriesFragment)
                    appBar.setExpanded(
                        true,
                        false
                    )
                    binding.bar.title = getString(R.string.categories)
                    shareMenuItem.isVisible = false
                    true
                }
                R.id.mpHome -> {
                    showFragment(cartFragment)
                    appBar.setExpanded(
                        true,
                        false
                    )
                    binding.bar.title = getString(R.string.shopping_cart)
                    shareMenuItem.isVisible = true
                    true
                }
                R.id.miProfile -> {
                    showFragment(profileFragment)
                    appBar.setExpanded(
                        true,
                        false
                    )
                    // The title depends on whether a Firebase user is signed in at the moment the
                    // tab is selected.
                    if (firebaseAuth!!.currentUser == null) {
                        binding.bar.title = getString(R.string.account)
                    } else {
                        binding.bar.title = getString(R.string.Your_account)
                    }
                    shareMenuItem.isVisible = false
                    true
                }
                else -> false
            }
        }
        showFragment(homeFragment!!)
    }

    /**
     * Replaces whatever the container holds without adding to the back stack; commit schedules the
     * transaction rather than running it immediately.
     */
    private fun showFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(binding.fragmentContainer.id, fragment).commit()
    }

    /**
     * Adds a Google adaptive banner pinned to the parent's bottom, left and right. The banner
     * starts GONE and becomes visible only once an ad loads.
     */
    private fun loadBannerAd() {
        // A generated ID is needed because ConstraintSet connects views by ID. The set is cloned
        // after addView so that it includes the new banner.
        bannerAdView = AdView(this)
        bannerAdView!!.id = ViewIdGenerator.generateId()
        binding.mainLayout.addView(bannerAdView)

        val set = ConstraintSet()
        set.clone(binding.mainLayout)
        set.connect(
            bannerAdView!!.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0
        )
        set.connect(bannerAdView!!.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
        set.connect(bannerAdView!!.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
        set.applyTo(binding.mainLayout)

        bannerAdView!!.adUnitId = getString(R.string.banner_ad_unit)
        bannerAdView!!.setAdSize(createBannerAdSize())
        bannerAdView!!.visibility = View.GONE

        // With ads off, no request is made and the banner view stays in the layout as GONE.
        if (!isAdFree()) {
            val adRequest =
                AdRequest.Builder().build()
            bannerAdView!!.loadAd(adRequest)
            bannerAdView!!.adListener = object : AdListener() {
                // On load, the navigation bar's bottom margin becomes the banner height, so the
                // bar sits above the banner instead of behind it. Example: a 50 dp banner at
                // density 3 gives a 150 px margin.
                override fun onAdLoaded() {
                    bannerHeight = bannerAdView!!.adSize!!.getHeightInPixels(this@HomeActivity)
                    bannerAdView!!.visibility = View.VISIBLE
                    val lp = binding.bottomNavigation.layoutParams as ConstraintLayout.LayoutParams
                    lp.setMargins(0, 0, 0, bannerHeight)
                    binding.bottomNavigation.layoutParams = lp
                    if (bannerAdView!!.visibility == View.INVISIBLE && bannerPending) {
                        bannerPending = false
                        bannerAdView!!.visibility = View.VISIBLE
                        val lpPending = binding.bottomNavigation.layoutParams as ConstraintLayout.LayoutParams
                        lpPending.setMargins(0, 0, 0, bannerHeight)
                        binding.bottomNavigation.layoutParams = lpPending
                    }
                }

                // When the Google banner fails, its view is removed and a MAX banner takes its
                // place with the same bottom, left and right constraints. Its height is MAX's
                // adaptive height converted from dp to px, and that same pixel value later becomes
                // the navigation bar's margin.
                override fun onAdFailedToLoad(adError: LoadAdError) {

                    binding.mainLayout.removeView(bannerAdView)
                    bannerAdView = null
                    maxBannerView = MaxAdView(
                        getString(R.string.appLovinBanner),
                        this@HomeActivity
                    )
                    maxBannerView!!.id = ViewIdGenerator.generateId()
                    val heightDp = MaxAdFormat.BANNER.getAdaptiveSize(this@HomeActivity).height
                    val heightPx: Int = AppLovinSdkUtils.dpToPx(
                        this@HomeActivity,
                        heightDp
                    )
                    maxBannerView?.setLayoutParams(
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            heightPx
                        )
                    )
                    maxBannerView?.setExtraParameter("adaptive_banner", "true")
                    maxBannerView!!.setBackgroundColor(
                        ContextCompat.getColor(
                            this@HomeActivity,
                            R.color.appLovinBackgroundColor
                        )
                    )

                    binding.mainLayout.addView(maxBannerView)
                    val set = ConstraintSet()
                    set.clone(binding.mainLayout)
                    set.connect(
                        maxBannerView!!.id,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    set.connect(maxBannerView!!.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
                    set.connect(maxBannerView!!.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
                    set.applyTo(binding.mainLayout)
                    // Hidden until MAX reports a load. isAdFree is checked again here because a
                    // purchase or reward can land between the Google request and its failure.
                    maxBannerView!!.visibility = View.GONE
                    if (!isAdFree()) {
                        maxBannerView!!.loadAd()
                        maxBannerView!!.setListener(object : MaxAdViewAdListener {
                            override fun onAdDisplayFailed(
                                maxAd: MaxAd,
                                maxError: MaxError
                            ) {
                            }

                            override fun onAdLoaded(maxAd: MaxAd) {
                                maxBannerView!!.visibility = View.VISIBLE
                                val lp =
                                    binding.bottomNavigation.layoutParams as ConstraintLayout.LayoutParams
                                lp.setMargins(0, 0, 0, heightPx)
                                binding.bottomNavigation.layoutParams = lp
                                if (maxBannerView!!.visibility == View.INVISIBLE && bannerPending) {
                                    bannerPending = false
                                    maxBannerView!!.visibility = View.VISIBLE
                                    val lpPending =
                                        binding.bottomNavigation.layoutParams as ConstraintLayout.LayoutParams
                                    lpPending.setMargins(0, 0, 0, heightPx)
                                    binding.bottomNavigation.layoutParams = lpPending
                                }
                            }

                            override fun onAdDisplayed(maxAd: MaxAd) {}
                            override fun onAdClicked(maxAd: MaxAd) {}
                            override fun onAdHidden(maxAd: MaxAd) {}
                            override fun onAdExpanded(maxAd: MaxAd) {}
                            override fun onAdCollapsed(maxAd: MaxAd) {}
                            override fun onAdLoadFailed(
                                s: String,
                                maxError: MaxError
                            ) {
                            }
                        })
                    }
                    super.onAdFailedToLoad(adError)
                }
            }
        }
    }

    /**
     * Width in dp is the screen width in pixels divided by the density, truncated. Example: 1080
     * px at density 2.75 gives 392 dp (392.7 truncated), and Google sizes an anchored adaptive
     * banner for that width in the current orientation.
     */
    private fun createBannerAdSize(): AdSize {
        val displayMetrics = resources.displayMetrics
        val density = displayMetrics.density
        val width = (displayMetrics.widthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            this,
            width
        )
    }

    /**
     * Builds the settings drawer used everywhere except landscape tablets. All items share the
     * primary-colour icon tint and the medium typeface, and all are non-selectable, so no row
     * stays highlighted.
     */
    private fun setupDrawerMenu() {
        val typeface =
            ResourcesCompat.getFont(this, R.font.roboto_medium)
        val states =
            ColorStateList.valueOf(getColor(R.color.colorPrimary))

        binding.slider.setVerticalScrollBarEnabled(false)
        binding.slider.itemAdapter
            .add(
                PrimaryDrawerItem().apply {
                    nameRes = R.string.send_new_recipe
                    identifier = 1L
                    iconRes = R.drawable.ic_add_recipe
                    isIconTinted = true
                    iconColor = states
                    selectedColorInt = ContextCompat.getColor(this@HomeActivity, R.color.drawerItemSelected)
                    isSelectable = false
                    withTypeface(typeface)
                },
                PrimaryDrawerItem().apply {
                    nameRes = R.string.all_categories
                    identifier = 2L
                    iconRes = R.drawable.ic_categories
                    isIconTinted = true
                    iconColor = states
                    selectedColorInt = ContextCompat.getColor(this@HomeActivity, R.color.drawerItemSelected)
                    isSelectable = false
                    withTypeface(typeface)
                },
                PrimaryDrawerItem().apply {
                    nameRes = R.string.menu
                    identifier = 3L
                    iconRes = R.drawable.ic_menu
                    isIconTinted = true
                    iconColor = states
                    selectedColorInt = ContextCompat.getColor(this@HomeActivity, R.color.drawerItemSelected)
                    isSelectable = false
                    withTypeface(typeface)
                },
                PrimaryDrawerItem().apply {
                    nameRes = R.string.remove_ads
                    identifier = 4L
                    iconRes = R.drawable.ic_no_ads
                    isIconTinted = true
                    iconColor = states
                    selectedColorInt = ContextCompat.getColor(this@HomeActivity, R.color.drawerItemSelected)
                    isSelectable = false
                    withTypeface(typeface)
                },
                PrimaryDrawerItem().apply {
                    nameRes = R.string.theme
                    identifier = 5L
                    iconRes = R.drawable.ic_theme
                    isIconTinted = true
                    iconColor = states
                    selectedColorInt = ContextCompat.getColor(this@HomeActivity, R.color.drawerItemSelected)
                    isSelectable = false
                    withTypeface(typeface)
                },
                PrimaryDrawerItem().apply {
                    nameRes = R.string.language
                    identifier = 6L
                    iconRes = R.drawable.ic_language
                    isIconTinted = true
                    iconColor = states
                    selectedColorInt = ContextCompat.getColor(this@HomeActivity, R.color.drawerItemSelected)
                    isSelectable = false
                    withTypeface(typeface)
                },
                SwitchDrawerItem().apply {
                    nameRes = R.string.notifications
                    identifier = 7L
                    iconRes = R.drawable.ic_notifications
                    isIconTinted = true
                    iconColor = states
                    selectedColorInt = ContextCompat.getColor(this@HomeActivity, R.color.drawerItemSelected)
                    isSelectable = false
                    withTypeface(typeface)
                    // The switch starts from the stored preference, which defaults to enabled.
                    isChecked = isNotificationsEnabled(
                        applicationContext
                    )
                    // Turning the switch on stores true and may ask for the permission, subject to
                    // the same notification counter that onCreate uses; turning it off only stores
                    // false.
                    onCheckedChangeListener = object : OnCheckedChangeListener {
                        override fun onCheckedChanged(
                            drawerItem: IDrawerItem<*>,
                            buttonView: CompoundButton,
                            isChecked: Boolean
                        ) {
                            if (isChecked) {
                                requestNotificationPermission()
                                setNotificationsEnabled(applicationContext, true)
                            } else {
                                setNotificationsEnabled(applicationContext, false)
                            }
                        }
                    }
                },
                DividerDrawerItem(),
                PrimaryDrawerItem().apply {
                    nameRes = R.string.share_app
                    identifier = 7L
                    iconRes = R.drawable.ic_share
                    isIconTinted = true
                    iconColor = states
                    selectedColorInt = ContextCompat.getColor(this@HomeActivity, R.color.drawerItemSelected)
                    isSelectable = false
                    withTypeface(typeface)
                },
                PrimaryDrawerItem().apply {
                    nameRes = R.string.rate_app
                    identifier = 8L
                    iconRes = R.drawable.ic_rate
                    isIconTinted = true
                    iconColor = states
                    selectedColorInt = ContextCompat.getColor(this@HomeActivity, R.color.drawerItemSelected)
                    isSelectable = false
                    withTypeface(typeface)
                },
                DividerDrawerItem(),
                PrimaryDrawerItem().apply {
                    nameRes = R.string.all_our_apps
                    identifier = 9L
                    iconRes = R.drawable.ic_apps
                    isIconTinted = true
                    iconColor = states
                    selectedColorInt = ContextCompat.getColor(this@HomeActivity, R.color.drawerItemSelected)
                    isSelectable = false
                    withTypeface(typeface)
                },
                PrimaryDrawerItem().apply {
                    nameRes = R.string.feedback_email
                    identifier = 10L
                    iconRes = R.drawable.ic_feedback
                    isIconTinted = true
                    iconColor = states
                    selectedColorInt = ContextCompat.getColor(this@HomeActivity, R.color.drawerItemSelected)
                    isSelectable = false
                    withTypeface(typeface)
                }
            )
        // Positions follow the order of the items added above, counting the dividers: 0 new
        // recipe, 1 all categories, 2 menu, 3 remove ads, 4 theme, 5 language, 6 notifications, 8
        // share, 9 rate, 11 all apps, 12 feedback. Only the switch row returns true, marking that
        // click as consumed; all other rows return false.
        binding.slider.onDrawerItemClickListener = { _: View?, _: IDrawerItem<*>, position: Int ->
            var consumed = false
            when (position) {
                0 -> {
                    val cm =
                        this.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                    val netInfo = cm.activeNetworkInfo
                    // Offline, the click does nothing. Online without a signed-in user, it
                    // switches to the profile tab; online with a user, it opens the recipe form.
                    if (netInfo != null && netInfo.isConnected) {
                        if (currentUser != null) {
                            sendNewRecipe()
                        } else {
                            binding.bottomNavigation.selectedItemId = R.id.miProfile
                        }
                    }
                }
                1 -> {
                    val intentAllCategories =
                        Intent(this, CategoryActivity::class.java)
                    intentAllCategories.putExtra("num", 9999)
                    startActivity(intentAllCategories)
                    appBar.setExpanded(
                        false,
                        false
                    )
                }
                2 -> {
                    val intent =
                        Intent(this@HomeActivity, MenuActivity::class.java)
                    this@HomeActivity.startActivity(intent)
                }
                // Both options of the remove-ads dialog use the network, billing or a rewarded ad,
                // so the dialog opens only with an active connection.
                3 -> {
                    val cm =
                        this.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                    val netInfo = cm.activeNetworkInfo
                    if (netInfo != null && netInfo.isConnected) {
                        showAdsOfferDialog()
                    } else {
                        showSnackbar(
                            getString(R.string.internet_offline)
                        )
                    }
                }
                4 -> showThemeDialog()
                5 -> showLanguageDialog()
                6 -> consumed = true
                8 -> {
                    val cm =
                        this.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                    val netInfo = cm.activeNetworkInfo
                    if (netInfo != null && netInfo.isConnected) {
                        triggerShareApp()
                    } else {
                        showSnackbar(
                            getString(R.string.internet_offline)
                        )
                    }
                }
                9 -> {
                    val cm =
                        this@HomeActivity.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                    val netInfo = cm.activeNetworkInfo
                    if (netInfo != null && netInfo.isConnected) {
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(
                                        "market://details?id=$packageName"
                                    )
                                )
                            )
                        } catch (e: ActivityNotFoundException) {
                            this@HomeActivity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(
                                        "http://play.google.com/store/apps/details?id=" +
                                                packageName
                                    )
                                )
                            )
                        }
                    } else {
                        showSnackbar(
                            getString(R.string.internet_offline)
                        )
                    }
                }
                11 -> {
                    val cm =
                        this@HomeActivity.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                    val netInfo = cm.activeNetworkInfo
                    if (netInfo != null && netInfo.isConnected) {
                        try {
                            this@HomeActivity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://dev?id=YOUR_DEVELOPER_ID")
                                )
                            )
                        } catch (ignore: ActivityNotFoundException) {
                            this@HomeActivity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")
                                )
                            )
                        }
                        // Logged after either launch attempt succeeds, whichever of the two
                        // opened.
                        logAnalyticsEvent(
                            "all_our_apps",
                            "app",
                            "all_our_apps"
                        )
                    } else {
                        showSnackbar(
                            getString(R.string.internet_offline)
                        )
                    }
                }
                12 -> {
                    val cm =
                        this.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                    val netInfo = cm.activeNetworkInfo
                    if (netInfo != null && netInfo.isConnected) {
                        sendFeedbackEmail()
                    } else {
                        showSnackbar(
                            getString(R.string.internet_offline)
                        )
                    }
                }
                else -> {}
            }
            consumed
        }
        // A selection of -1 leaves no row selected.
        binding.slider.setSelection(-1)
    }

    /**
     * The rate prompt is due when "starts" has reached 5, or at least 3 days have passed since the
     * "days" stamp. With no stamp, the elapsed time counts as zero. When due, the stamp becomes
     * now and starts resets to 0. Example: starts 2 with a 4-day-old stamp returns true. This
     * method never increments starts.
     */
    private fun shouldShowRateDialog(): Boolean {
        val prefs = getSharedPreferences("isAskRate", MODE_PRIVATE)
        var numberStarts = 0
        if (prefs.contains("starts")) {
            numberStarts = prefs.getInt("starts", 0)
        }
        val days: Long = if (prefs.contains("days")) {
            val interval = prefs.getString("days", "")!!
            if (interval.length > 1) {
                System.currentTimeMillis() - interval.toLong()
            } else {
                TimeUnit.DAYS.toMillis(0)
            }
        } else {
            TimeUnit.DAYS.toMillis(0)
        }
        var check = false
        val editor = prefs.edit()
        if (numberStarts >= 5 || days >= TimeUnit.DAYS.toMillis(3)) {
            editor.putString("days", System.currentTimeMillis().toString())
            editor.apply()
            editor.putInt("starts", 0)
            editor.apply()
            check = true
        }
        return check
    }

    /**
     * Counts calls in "starts" and returns true once the incremented count reaches 5 and at least
     * 5 days have passed since the "days" stamp; a missing stamp counts as 5 days. On a fresh
     * install the count starts at 1, so calls store 2, 3 and 4, and the fourth call reaches 5 and
     * returns true. That call stamps now and resets the count to 0; after it, five more calls and
     * five days are both needed.
     */
    private fun shouldAskNotification(): Boolean {
        val prefs = getSharedPreferences("isAskNotification", MODE_PRIVATE)
        var numberStarts = 1
        if (prefs.contains("starts")) {
            numberStarts = prefs.getInt("starts", 0)
        }
        val days: Long = if (prefs.contains("days")) {
            val interval = prefs.getString("days", "")!!
            if (interval.length > 1) {
                System.currentTimeMillis() - interval.toLong()
            } else {
                TimeUnit.DAYS.toMillis(5)
            }
        } else {
            TimeUnit.DAYS.toMillis(5)
        }
        var check = false
        val editor = prefs.edit()
        numberStarts++
        if (numberStarts >= 5 && days >= TimeUnit.DAYS.toMillis(5)) {
            editor.putString("days", System.currentTimeMillis().toString())
            editor.apply()
            numberStarts = 0
            check = true
        }
        editor.putInt("starts", numberStarts)
        editor.apply()
        return check
    }

    /**
     * The pay prompt is due when starts is at least 5, at least 6 days have passed since the
     * stamp, and ads are not off. With no stamp, the elapsed time counts as zero and the six-day
     * test fails. When due, the stamp becomes now and starts resets to 0. This method never
     * increments starts.
     */
    private fun shouldShowPayDialog(): Boolean {
        val prefs = getSharedPreferences("isAskPay", MODE_PRIVATE)
        var numberStarts = 0
        if (prefs.contains("starts")) {
            numberStarts = prefs.getInt("starts", 0)
        }
        val days: Long = if (prefs.contains("days")) {
            val interval = prefs.getString("days", "")!!
            if (interval.length > 1) {
                System.currentTimeMillis() - interval.toLong()
            } else {
                TimeUnit.DAYS.toMillis(0)
            }
        } else {
            TimeUnit.DAYS.toMillis(0)
        }
        var check = false
        val editor = prefs.edit()
        if ((numberStarts >= 5) && (days >= TimeUnit.DAYS.toMillis(6)) && !isAdFree()) {
            editor.putString("days", System.currentTimeMillis().toString())
            editor.apply()
            editor.putInt("starts", 0)
            editor.apply()
            check = true
        }
        return check
    }

    private fun sendFeedbackEmail() {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps; when none is
        // installed, a snackbar appears instead.
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data =
            Uri.parse("mailto:team@mail.example")
        emailIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            getText(R.string.feedback_subject)
        )
        try {
            startActivity(
                Intent.createChooser(
                    emailIntent,
                    getText(R.string.send_mail)
                )
            )
        } catch (ex: ActivityNotFoundException) {
            showSnackbar("There are no email clients installed.")
        }
    }

    /**
     * Shares the message and the store link both as plain text and as HTML. The analytics event is
     * logged before the chooser launches, so it is recorded even when no app can share.
     */
    private fun triggerShareApp() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        val shareMessage = "${getText(R.string.share_message)}\n\n"
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            shareMessage + "http://play.google.com/store/apps/details?id=" + packageName
        )
        shareIntent.putExtra(
            Intent.EXTRA_HTML_TEXT,
            Html.fromHtml(
                "<p><b>" + shareMessage + "</b></p><a> http://play.google.com/store/apps/details?id=" +
                        packageName + "</a>"
            )
        )
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.share_subject))
        try {
            logAnalyticsEvent("share_app", "app", "share_app")
            startActivity(Intent.createChooser(shareIntent, getText(R.string.share_chooser)))
        } catch (ex: ActivityNotFoundException) {
            showSnackbar(getString(R.string.no_app_to_share))
        }
    }

    /**
     * Anchored to the main layout, so it shows above the bottom bar and banner area.
     */
    private fun showSnackbar(text: String) {
        Snackbar.make(binding.mainLayout, text, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Preselects from the stored mode, which holds AppCompatDelegate constants: -1 follow system,
     * 1 light (MODE_NIGHT_NO), 2 dark (MODE_NIGHT_YES). With nothing stored, the system option is
     * checked.
     */
    private fun showThemeDialog() {
        val builder = MaterialAlertDialogBuilder(
            this
        )
        val binding: ChoiceDialogBinding = ChoiceDialogBinding.inflate(layoutInflater)
        val view: View = binding.root
        builder.setView(view)
        builder.setCancelable(true)
        val darkDialog = builder.create()
        val darkTheme = getSharedPreferences("dark_theme", MODE_PRIVATE)
        var currentTheme = -1
        if (darkTheme.contains("mode")) {
            currentTheme = darkTheme.getInt("mode", -1)
        }
        when (currentTheme) {
            -1 -> {
                binding.radioSystem.isChecked = true
            }
            1 -> {
                binding.radioLight.isChecked = true
            }
            2 -> {
                binding.radioDark.isChecked = true
            }
            else -> {
            }
        }
        binding.buttonCancel.setOnClickListener { v: View? ->
            dismissThemeDialog(darkDialog, v)
        }
        binding.buttonOk.setOnClickListener { v: View? ->
            applyThemeSelection(
                binding,
                darkDialog,
                v
            )
        }
        darkDialog.show()
    }

    private fun dismissThemeDialog(darkDialog: AlertDialog, v: View?) {
        darkDialog.dismiss()
    }

    /**
     * Applies whichever radio is checked. With none checked, the dialog stays open.
     */
    private fun applyThemeSelection(
        binding: ChoiceDialogBinding,
        darkDialog: AlertDialog,
        v: View?
    ) {
        if (binding.radioSystem.isChecked) {
            darkDialog.dismiss()
            applyThemeMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        } else if (binding.radioDark.isChecked) {
            darkDialog.dismiss()
            applyThemeMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else if (binding.radioLight.isChecked) {
            darkDialog.dismiss()
            applyThemeMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    /**
     * popBackStack is skipped once state has been saved, because fragment operations then throw
     * IllegalStateException. setDefaultNightMode recreates started activities when the mode
     * changes, and the stored value is what showThemeDialog preselects next time.
     */
    private fun applyThemeMode(mode: Int) {
        if (!supportFragmentManager.isStateSaved) {
            supportFragmentManager.popBackStack(0, 0)
        }
        AppCompatDelegate.setDefaultNightMode(mode)
        val darkTheme = getSharedPreferences("dark_theme", MODE_PRIVATE)
        val editor = darkTheme.edit()
        editor.putInt("mode", mode)
        editor.apply()
    }

    /**
     * Reuses the theme dialog layout with relabelled radios: radioLight is English, radioDark
     * Russian, radioSystem Ukrainian. Russian and the other listed languages preselect the Russian
     * option, Ukrainian its own, and anything else English.
     */
    private fun showLanguageDialog() {
        val builder = MaterialAlertDialogBuilder(
            this
        )
        val binding: ChoiceDialogBinding = ChoiceDialogBinding.inflate(layoutInflater)
        val view: View = binding.root
        builder.setView(view)
        builder.setCancelable(true)
        val languageDialog = builder.create()

        binding.title.text = getString(R.string.language)
        binding.radioLight.text = getString(R.string.eng)
        binding.radioDark.text = getString(R.string.ru)
        binding.radioSystem.text = getString(R.string.uk)

        when (ArrayStore.getLanguage()) {
            "az", "be", "ka", "kk", "ky", "hy", "ru" -> {
                binding.radioDark.isChecked = true
            }

            "uk" -> {
                binding.radioSystem.isChecked = true
            }

            else -> {
                binding.radioLight.isChecked = true
            }
        }
        binding.buttonCancel.setOnClickListener { v: View? ->
            dismissLanguageDialog(languageDialog, v)
        }

        // Captured after the preselection, so pressing OK without changing the choice only
        // dismisses the dialog.
        val currentSelectedId = binding.radioGroup.checkedRadioButtonId
        binding.buttonOk.setOnClickListener { v: View? ->
            applyLanguageSelection(
                binding,
                currentSelectedId,
                languageDialog,
                v
            )
        }
        languageDialog.show()
    }

    private fun dismissLanguageDialog(languageDialog: AlertDialog, v: View?) {
        languageDialog.dismiss()
    }

    private fun applyLanguageSelection(
        binding: ChoiceDialogBinding,
        currentSelectedId: Int,
        languageDialog: AlertDialog,
        v: View?
    ) {
        if (binding.radioGroup.checkedRadioButtonId != currentSelectedId) {

            if (binding.radioSystem.isChecked) {
                languageDialog.dismiss()
                setLanguage("uk")
            } else if (binding.radioDark.isChecked) {
                languageDialog.dismiss()
                setLanguage("ru")
            } else if (binding.radioLight.isChecked) {
                languageDialog.dismiss()
                setLanguage("en")
            }
        } else {
            languageDialog.dismiss()
        }
    }

    /**
     * Sets the AppCompat per-app locale and records the tag in ArrayStore. It then restarts
     * through SplashScreenActivity with CLEAR_TOP and NEW_TASK and finishes this activity, so the
     * screens are rebuilt in the new language.
     */
    private fun setLanguage(language: String) {
        val appLocale = LocaleListCompat.forLanguageTags(language)
        AppCompatDelegate.setApplicationLocales(appLocale)
        ArrayStore.setLanguage(language)
        val intent = Intent(this, SplashScreenActivity::class.java).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            )
        }
        startActivity(intent)
        finish()
    }

    /**
     * Stores "1" as the permanent ad-free flag, destroys whichever banner exists and sets the
     * navigation bar's bottom margin back to zero.
     */
    private fun removeAds() {
        val editor = settings!!.edit()
        editor.putString(purchaseKey, "1")
        editor.apply()
        if (maxBannerView != null) {
            maxBannerView!!.visibility = View.GONE
            maxBannerView!!.destroy()
        }
        if (bannerAdView != null) {
            bannerAdView!!.visibility = View.GONE
            bannerAdView!!.destroy()
        }
        val lp = binding.bottomNavigation.layoutParams as ConstraintLayout.LayoutParams
        lp.setMargins(0, 0, 0, 0)
        binding.bottomNavigation.layoutParams = lp
    }

    /**
     * Each call builds a MAX rewarded ad with this activity as its listener, then loads a Google
     * rewarded ad. A Google load shows the ad at once. A Google failure clears rewardedAd and
     * loads MAX instead; MAX's onAdLoaded then shows it, and its onUserRewarded ends in
     * showRewardAd.
     */
    private fun loadRewardedAd() {
        maxRewardedAd = MaxRewardedAd.getInstance(
            getString(R.string.appLovinReward),
            this
        )
        maxRewardedAd!!.setListener(this)
        val googleRequest = AdRequest.Builder().build()
        RewardedAd.load(
            this,
            getString(R.string.interstitial_video_ad_unit),
            googleRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    rewardedAd = ad
                    showRewardAd()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    rewardedAd = null
                    maxRewardedAd!!.loadAd()
                }
            })
    }

    /**
     * Serves both networks. While a Google ad is held, it shows that ad and grants the day only
     * when the reward type is "coins" or "reward". With rewardedAd null, the MAX path after a
     * Google failure, it grants at once: it writes now to the reward file, hides the banners and
     * clears the navigation margin.
     */
    private fun showRewardAd() {
        if (rewardedAd != null) {
            rewardedAd!!.show(
                this
            ) { rewardItem: RewardItem ->
                if (rewardItem.type == "coins" || rewardItem.type == "reward") {
                    // The stored time is what isRewardActive measures its 24 hours from.
                    val now =
                        System.currentTimeMillis()
                    adTimePrefs =
                        getSharedPreferences(REWARD_PREFS_NAME, MODE_PRIVATE)
                    val editor = adTimePrefs!!.edit()
                    editor.putString(REWARD_TIME_KEY, now.toString())
                    editor.apply()
                    if (maxBannerView != null) {
                        maxBannerView!!.visibility = View.GONE
                        maxBannerView!!.destroy()
                    }
                    if (bannerAdView != null) {
                        bannerAdView!!.visibility = View.GONE
                        bannerAdView!!.destroy()
                    }
                    val lp =
                        binding.bottomNavigation.layoutParams as ConstraintLayout.LayoutParams
                    lp.setMargins(0, 0, 0, 0)
                    binding.bottomNavigation.layoutParams = lp
                    showSnackbar(getString(R.string.adsOff))
                }
            }
        } else {
            val now = System.currentTimeMillis()
            adTimePrefs = getSharedPreferences(REWARD_PREFS_NAME, MODE_PRIVATE)
            val editor = adTimePrefs!!.edit()
            editor.putString(REWARD_TIME_KEY, now.toString())
            editor.apply()
            if (maxBannerView != null) {
                maxBannerView!!.visibility = View.GONE
            }
            if (bannerAdView != null) {
                bannerAdView!!.visibility = View.GONE
                bannerAdView!!.destroy()
            }
            val lp = binding.bottomNavigation.layoutParams as ConstraintLayout.LayoutParams
            lp.setMargins(0, 0, 0, 0)
            binding.bottomNavigation.layoutParams = lp
            showSnackbar(getString(R.string.adsOff))
        }
    }

    /**
     * Acknowledges only purchases that are PURCHASED and not yet acknowledged; pending purchases
     * are left alone and the acknowledge result is not used.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                billingClient!!.acknowledgePurchase(
                    acknowledgePurchaseParams.build()
                ) { billingResult: BillingResult ->
                }
            }
        }
    }

    /**
     * authListener is added in onStart and removed in onStop. Each callback with a signed-in user
     * attaches a FavoritesListener to Favorites/<uid>, with that node kept synced offline; onStop
     * removes it.
     */
    private fun setupFirebaseAuth() {
        firebaseAuth = FirebaseAuth.getInstance()

        // Passed to FavoritesListener together with the key "numbers" and the user's Favorites
        // node.
        val favoritesNew = getSharedPreferences("myfavoritesnew", MODE_PRIVATE)
        val rootReference = FirebaseDatabase.getInstance().reference

        // currentUser is refreshed on every auth callback, sign-out included, and sendNewRecipe
        // and the drawer read it. Only the latest node and listener are remembered, and that pair
        // is what onStop detaches.
        authListener = FirebaseAuth.AuthStateListener { firebaseAuth ->
            currentUser = firebaseAuth.currentUser
            if (currentUser != null) {
                val recipesDatabaseReference = rootReference.child("Favorites").child(currentUser!!.uid)
                recipesDatabaseReference.keepSynced(true)
                val listener = FavoritesListener(
                    favoritesNew,
                    "numbers",
                    recipesDatabaseReference
                )
                favoritesReference = recipesDatabaseReference
                favoritesListener = recipesDatabaseReference.addValueEventListener(listener)
            }
        }
    }

    /**
     * Adding an auth listener makes Firebase call it with the current state, so favorites syncing
     * for a signed-in user starts here.
     */
    public override fun onStart() {
        super.onStart()
        firebaseAuth!!.addAuthStateListener(authListener!!)
    }

    public override fun onStop() {

        super.onStop()
        firebaseAuth!!.removeAuthStateListener(authListener!!)
        // The node is stored together with the listener, so the !! holds whenever a listener has
        // been stored.
        favoritesListener?.let { favoritesReference!!.removeEventListener(it) }
    }

    /**
     * Tablet variant: the bottom bar is hidden, and drawer rows 0 to 4 open the same screens the
     * bar would (home, favorites, categories, cart and account) with the same titles and
     * share-item visibility. Apart from the shared home fragment, it creates its own fragment
     * instances. Every click returns false.
     */
    private fun setupFragmentDrawer() {
        val bundle = Bundle()
        bundle.putInt("numDay", dayRecipe)
        homeFragment!!.arguments = bundle
        val favorFragment = FavoritesFragment()
        val categoriesFragment = RecipeCategoriesFragment()
        val cartFragment = CartFragment()
        val accountFragment = ProfileFragment()

        val typeface =
            ResourcesCompat.getFont(this, R.font.roboto_medium)
        val states =
            ColorStateList.valueOf(getColor(R.color.colorPrimary))

        binding.bottomNavigation.visibility = View.GONE

        binding.slider.itemAdapter.add(
            PrimaryDrawerItem().apply {
                nameRes = R.string.cooking
                identifier = 1L
                iconRes = R.drawable.ic_home
                isIconTinted = true
                iconColor = states
                selectedColorInt = ContextCompat.getColor(this@HomeActivity, R.color.drawerItemSelected)
                isSelectable = false
                withTypeface(typeface)
            },
            PrimaryDrawerItem().apply {
                nameRes = R.string.favorites
                identifier = 2L
                iconRes = R.drawable.ic_favorites
                isIconTinted = true
                iconColor = states
                selectedColorInt = ContextCompat.getColor(this@HomeActivity, R.color.drawerItemSelected)
                isSelectable = false
                withTypeface(typeface)
            },
            PrimaryDrawerItem().apply {
                nameRes = R.string.search
                identifier = 3L
                iconRes = R.drawable.ic_search
                isIconTinted = true
                iconColor = states
                selectedColorInt = ContextCompat.getColor(this@HomeActivity, R.color.drawerItemSelected)
                isSelectable = false
                withTypeface(typeface)
            },
            PrimaryDrawerItem().apply {
                nameRes = R.string.shopping_cart
                identifier = 4L
                iconRes = R.drawable.ic_cart
                isIconTinted = true
                iconColor = states
                selectedColorInt = ContextCompat.getColor(this@HomeActivity, R.color.drawerItemSelected)
                isSelectable = false
                withTypeface(typeface)
            },
            PrimaryDrawerItem().apply {
                nameRes = R.string.Your_account
                identifier = 5L
                iconRes = R.drawable.ic_account
                isIconTinted = true
                iconColor = states
                selectedColorInt = ContextCompat.getColor(this@HomeActivity, R.color.drawerItemSelected)
                isSelectable = false
                withTypeface(typeface)
            }
        )

        binding.slider.onDrawerItemClickListener = { v: View?, drawerItem: IDrawerItem<*>, position: Int ->
            when (position) {
                0 -> {
                    showFragment(homeFragment!!)
                    binding.bar.title =
                        getString(R.string.cooking)
                    shareMenuItem.isVisible = false
                }
                1 -> {
                    showFragment(favorFragment)
                    appBar.setExpanded(
                        true,
                        false
                    )
                    binding.bar.title =
                        getString(R.string.favorites)
                    shareMenuItem.isVisible = false
                }
                2 -> {
                    showFragment(categoriesFragment)
                    appBar.setExpanded(
                        true,
                        false
                    )
                    binding.bar.title =
                        getString(R.string.categories)
                    shareMenuItem.isVisible = false
                }
                3 -> {
                    showFragment(cartFragment)
                    appBar.setExpanded(
                        true,
                        false
                    )
                    binding.bar.title =
                        getString(R.string.shopping_cart)
                    shareMenuItem.isVisible = true
                }
                4 -> {
                    showFragment(accountFragment)
                    appBar.setExpanded(
                        true,
                        false
                    )
                    if (firebaseAuth!!.currentUser == null) {
                        binding.bar.title =
                            getString(R.string.account)
                    } else {
                        binding.bar.title =
                            getString(R.string.Your_account)
                    }
                    shareMenuItem.isVisible = false
                }
                6 -> {
                    val intentAllCategories = Intent(this, CategoryActivity::class.java)
                    intentAllCategories.putExtra("num", 9999)
                    startActivity(intentAllCategories)
                    appBar.setExpanded(
                        false,
                        false
                    )
                }
                7 -> {
                    val cm =
                        this.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                    val netInfo = cm.activeNetworkInfo
                    if (netInfo != null && netInfo.isConnected) {
                        showAdsOfferDialog()
                    } else {
                        showSnackbar(
                            getString(R.string.internet_offline)
                        )
                    }
                }
                8 -> showThemeDialog()
                9 -> showLanguageDialog()

                11 -> {
                    val cm =
                        this.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                    val netInfo = cm.activeNetworkInfo
                    if (netInfo != null && netInfo.isConnected) {
                        triggerShareApp()
                    } else {
                        showSnackbar(
                            getString(R.string.internet_offline)
                        )
                    }
                }
                12 -> {
                    val cm =
                        this.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                    val netInfo = cm.activeNetworkInfo
                    if (netInfo != null && netInfo.isConnected) {
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(
                                        "market://details?id=$packageName"
                                    )
                                )
                            )
                        } catch (e: ActivityNotFoundException) {
                            this.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(
                                        "http://play.google.com/store/apps/details?id=" +
                                                packageName
                                    )
                                )
                            )
                        }
                    } else {
                        showSnackbar(
                            getString(R.string.internet_offline)
                        )
                    }
                }
            }
            false
        }
        binding.slider.setSelection(-1)
    }

    private fun openDrawer() {
        // When the slider has no drawerLayout, nothing opens.
        binding.slider.drawerLayout?.openDrawer(binding.slider)
    }

    fun openAccount() {
        val intent =
            Intent(this, AccountActivity::class.java)
        startActivity(intent)
    }

    /**
     * Signed-out users get a snackbar instead of the form; the analytics event is logged only when
     * the form opens.
     */
    fun sendNewRecipe() {
        if (currentUser != null) {
            logAnalyticsEvent(
                "send_new_recipe",
                "share",
                "send_new_recipe"
            )
            val intent = Intent(this, SendRecipeActivity::class.java)
            startActivity(intent)
        } else {
            showSnackbar(getString(R.string.signInToAdd))
        }
    }

    fun openCategory(num: Int) {
        val intent = Intent(this, CategoryActivity::class.java)
        intent.putExtra("num", num)
        startActivity(intent)
    }

    /**
     * num is a position in ArrayStore's recipe list. Wrapping the recipe in an ArrayList makes
     * putExtra store it as a Serializable extra, which requires the recipe object to be
     * serializable.
     */
    fun openRecipe(num: Int) {
        val recipeIntent = Intent(this, RecipeActivity::class.java)
        val recipeList = ArrayList<Any>()
        recipeList.add(ArrayStore.getRecipes()[num])
        recipeIntent.putExtra("numRecipe", recipeList)
        startActivity(recipeIntent)
    }

    fun openSearch(category: String) {
        val intent = Intent(this, SearchActivity::class.java)
        intent.putExtra("numCategory", category)
        startActivity(intent)
    }

    /**
     * Refreshes UMP consent information and, when a consent form is available, loads it. Errors
     * from either step are ignored.
     */
    private fun requestConsentInfo() {
        val params =
            ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build()
        consentInformation =
            UserMessagingPlatform.getConsentInformation(this)
        consentInformation!!.requestConsentInfoUpdate(
            this,
            params,
            {
                if (consentInformation!!.isConsentFormAvailable) {
                    loadConsentForm()
                }
            },
            { formError: FormError? -> }
        )
    }

    /**
     * A loaded form is shown only while consent is REQUIRED. On dismissal it loads again, so it
     * appears again only if consent is still required at that point.
     */
    private fun loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(
            this,
            { consentForm: ConsentForm ->
                this.consentForm = consentForm
                if (consentInformation!!.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    this.consentForm!!.show(this@HomeActivity) {
                        loadConsentForm()
                    }
                }
            },
            { formError: FormError? -> }
        )
    }

    private fun showAdsOfferDialog() {
        val builder = MaterialAlertDialogBuilder(
            this
        )
        val binding: AdsDialogBinding = AdsDialogBinding.inflate(layoutInflater)
        val view: View = binding.root
        builder.setView(view)
        builder.setCancelable(true)
        val adsDialog = builder.create()
        // Without loaded products, the buy option is hidden and watching an ad is preselected.
        if (!productsLoaded) {
            binding.radioBuy.visibility = View.GONE
            binding.radioWatch.isChecked = true
        }
        binding.buttonCancel.setOnClickListener { v: View? ->
            dismissAdsDialog(
                adsDialog,
                v
            )
        }

        binding.buttonOk.setOnClickListener { v: View? ->
            onAdsDialogConfirm(
                binding,
                adsDialog,
                v
            )
        }
        adsDialog.show()
    }

    private fun dismissAdsDialog(adsDialog: AlertDialog, v: View?) {
        adsDialog.dismiss()
    }

    /**
     * Buying starts the billing flow. Watching loads a rewarded ad only when no reward is active;
     * within 24 hours of the last reward, a snackbar asks the user to try later. The dialog closes
     * either way.
     */
    private fun onAdsDialogConfirm(
        binding: AdsDialogBinding,
        adsDialog: AlertDialog,
        v: View?
    ) {
        if (binding.radioBuy.isChecked) {
            purchaseProduct(NO_ADS_PRODUCT_ID)
            adsDialog.dismiss()
        } else {
            if (!isRewardActive()) {
                loadRewardedAd()
            } else {
                showSnackbar(
                    getString(R.string.please_watch_an_ad_later)
                )
            }
            adsDialog.dismiss()
        }
    }

    /**
     * Left-pads with zeros to six characters, adding at most five. Example: "42" becomes "000042".
     * A string of six or more characters is returned unchanged, and an empty string becomes
     * "00000".
     */
    fun padNumber(numberStr: String): String {
        var result = numberStr
        if (result.length < 6) {
            result = "0$result"
        }
        if (result.length < 6) {
            result = "0$result"
        }
        if (result.length < 6) {
            result = "0$result"
        }
        if (result.length < 6) {
            result = "0$result"
        }
        if (result.length < 6) {
            result = "0$result"
        }
        return result
    }

    /**
     * Posts a back press to the main thread half a second later, which then goes through the same
     * checks as a real press.
     */
    fun scheduleBackPress() {
        Handler(Looper.getMainLooper()).postDelayed({
            this@HomeActivity.onBackPressed()
        }, 500)
    }

    /**
     * Queries the single in-app product. Any OK result sets productsLoaded, even with an empty
     * list; a non-OK result clears it. Map entries are added or overwritten, never removed.
     */
    fun queryProductDetails() {
        val productList: List<QueryProductDetailsParams.Product> = listOf(
            QueryProductDetailsParams.Product.newBuilder().setProductId(NO_ADS_PRODUCT_ID).setProductType("inapp")
                .build()
        )
        val params =
            QueryProductDetailsParams.newBuilder().setProductList(productList)
                .build()
        billingClient!!.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                productsLoaded = true
                for (productDetails in productDetailsList) {
                    productDetailsMap[productDetails.productId] = productDetails
                }
            } else {
                productsLoaded = false
            }
        }
    }

    private fun purchaseProduct(productId: String) {
        // Does nothing when the product's details have not been loaded yet.
        if (productDetailsMap[productId] != null) {
            val productDetailsParamsList: List<BillingFlowParams.ProductDetailsParams> = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetailsMap[productId]!!).build()
            )
            val billingFlowParams =
                BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build()
            billingClient!!.launchBillingFlow(this, billingFlowParams)
        }
    }


    /**
     * Pending purchases are enabled on the builder. Only a successful setup goes on to query
     * product details and owned purchases.
     */
    private fun setupBilling() {
        billingClient = BillingClient.newBuilder(this).setListener(purchasesListener).enablePendingPurchases().build()
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryProductDetails()
                    queryPurchases()
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * Restores ownership at each connection. Any returned purchase whose first product is the
     * no-ads ID calls removeAds; if there is none, the flag is set to empty. A non-OK result
     * changes nothing.
     */
    private fun queryPurchases() {
        val queryPurchasesParams =
            QueryPurchasesParams.newBuilder()
                .setProductType("inapp")
                .build()
        billingClient!!.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchasesList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                var check = false
                for (purchase in purchasesList) {
                    val product =
                        purchase.products[0]
                    if (TextUtils.equals(NO_ADS_PRODUCT_ID, product)) {
                        removeAds()
                        check = true
                    }
                }
                if (!check) {
                    val editor: SharedPreferences.Editor = settings!!.edit()
                    editor.putString(purchaseKey, "")
                    editor.apply()
                }
            }
        }
    }

    /**
     * Resumes the Google banner and restarts MAX auto-refresh; onPause reverses both before
     * calling super.
     */
    override fun onResume() {
        super.onResume()
        if (bannerAdView != null) {
            bannerAdView!!.resume()
        }
        if (maxBannerView != null) {
            maxBannerView!!.startAutoRefresh()
        }
    }

    override fun onPause() {
        if (bannerAdView != null) {
            bannerAdView!!.pause()
        }
        if (maxBannerView != null) {
            maxBannerView!!.stopAutoRefresh()
        }
        super.onPause()
    }

    /**
     * Closes the billing connection and destroys whichever banner views exist.
     */
    override fun onDestroy() {
        billingClient!!.endConnection()
        if (bannerAdView != null) {
            bannerAdView!!.destroy()
        }
        if (maxBannerView != null) {
            maxBannerView!!.destroy()
        }
        super.onDestroy()
    }

    /**
     * Back first closes an open drawer, then returns to the home tab, and counts toward exit only
     * on home. Two presses within 2000 ms exit, unless the rate counter is due, in which case the
     * review flow runs instead. Example: presses at 0 ms and 1500 ms exit; at 0 ms and 2500 ms the
     * second press shows the snackbar again. The time is recorded after every press on home.
     */
    override fun onBackPressed() {
        if (binding.slider.drawerLayout?.isOpen!!) {
            binding.slider.drawerLayout?.closeDrawer(binding.slider)
        } else {
            if (binding.bottomNavigation.selectedItemId != R.id.miHome) {
                binding.bottomNavigation.selectedItemId = R.id.miHome
            } else {
                if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                    if (shouldShowRateDialog()) {
                        showReviewPrompt()
                    } else {
                        supportFragmentManager.popBackStack()
                        super.onBackPressed()
                    }
                } else {
                    showSnackbar(getString(R.string.press_again_to_exit))
                }
                lastBackPressTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Handles a recipe link that arrives while the activity is alive, the same way as onCreate but
     * without the savedInstanceState check. It reads the intent passed in; getIntent() is not
     * replaced here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val numRecipeStr = intent.getStringExtra("numOpenRecipe") ?: ""
        if (numRecipeStr.isNotEmpty()) {
            // As in onCreate, the first character becomes "0" for the listed languages, otherwise "5".
            val lang = ArrayStore.getLanguage()
            val localRecipe = numRecipeStr.replaceRange(0, 1,
                if (lang == "ru" || lang == "uk" || lang == "kk" || lang == "az" || lang == "be" || lang == "ka" || lang == "ky" || lang == "hy") "0" else "5")
            for (i in ArrayStore.getRecipes().indices) {
                val recipeNumber = padNumber(ArrayStore.getRecipes()[i].getNumber().toString())
                val targetNumber = padNumber(localRecipe)

                if (recipeNumber == targetNumber) {
                    val num =
                        Firebase.remoteConfig
                            .getLong("numbersOfRecipesToInterstitial")
                            .toInt() - 1
                    val shared = getSharedPreferences(
                        "openstointerstitial",
                        MODE_PRIVATE
                    )
                    val editor = shared.edit()
                    editor.putInt("numbers", num)
                    editor.apply()
                    openRecipe(ArrayStore.getRecipes()[i].getIndex())
                }
            }
        }
    }

    override fun onAdClicked(maxAd: MaxAd) {}
    /**
     * When the MAX rewarded ad fails to display, it is loaded again, and onAdLoaded then tries to
     * show it once more.
     */
    override fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError) {
        maxRewardedAd!!.loadAd()
    }

    override fun onAdDisplayed(maxAd: MaxAd) {}
    override fun onAdHidden(maxAd: MaxAd) {}
    /**
     * Exponential backoff for the MAX rewarded load: 2^min(6, n) seconds. With n=1 the wait is 2
     * s, with n=2 it is 4 s, and from n=6 onward it is capped at 64 s. The count is reset to 0 on
     * a successful load or reward.
     */
    override fun onAdLoadFailed(s: String, maxError: MaxError) {
        rewardRetryCount++
        val retryDelayMillis =
            TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, rewardRetryCount)).toLong())
        Handler(Looper.getMainLooper()).postDelayed({
            maxRewardedAd!!.loadAd()
        }, retryDelayMillis)
    }

    /**
     * A loaded MAX rewarded ad is shown immediately, and the backoff count starts over.
     */
    override fun onAdLoaded(maxAd: MaxAd) {
        rewardRetryCount = 0.0
        maxRewardedAd!!.showAd()
    }

    override fun onRewardedVideoCompleted(maxAd: MaxAd) {}
    override fun onRewardedVideoStarted(maxAd: MaxAd) {}
    /**
     * The MAX reward is reported through showRewardAd, which grants the day at once because
     * rewardedAd was set to null when the Google load failed.
     */
    override fun onUserRewarded(
        maxAd: MaxAd,
        maxReward: MaxReward
    ) {
        rewardRetryCount = 0.0
        showRewardAd()
    }

    /**
     * Ad-free when the "premium" flag is non-empty or a reward is within its 24 hours. Example: an
     * empty flag with a reward 3 hours old gives true; an empty flag with a reward 25 hours old
     * gives false.
     */
    private fun isAdFree(): Boolean {
        var premiumFlag = ""
        if (settings!!.contains(purchaseKey)) {
            premiumFlag = settings!!.getString(
                purchaseKey, ""
            )!!
        }
        if (premiumFlag.isEmpty() && isRewardActive()) {
            premiumFlag = "1"
        }
        return premiumFlag.isNotEmpty()
    }

    /**
     * Acts only on Android 13 and later, only while POST_NOTIFICATIONS is not granted, and only
     * when the shouldAskNotification counter comes due. Each call while the permission is
     * ungranted therefore advances that counter.
     */
    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                if (!shouldAskNotification()) {
                    return
                } else {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }

    /**
     * Stored in "AppPrefs". The drawer switch writes it, and isNotificationsEnabled reads it back
     * with a default of true.
     */
    fun setNotificationsEnabled(context: Context, enabled: Boolean) {
        val prefs = context.getSharedPreferences("AppPrefs", MODE_PRIVATE)
        prefs.edit { putBoolean("NOTIFICATIONS_ENABLED", enabled) }
    }

    private fun isNotificationsEnabled(context: Context): Boolean {
        val prefs = context.getSharedPreferences("AppPrefs", MODE_PRIVATE)
        return prefs.getBoolean("NOTIFICATIONS_ENABLED", true)
    }
}
