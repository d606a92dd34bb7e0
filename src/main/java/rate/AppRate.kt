/*
 * Collects the rating prompt's settings through chained setters, each returning the same AppRate,
 * and counts launches in the "app_rate" preferences. Instances come only from with, which keeps
 * the application context. Each monitor call stores the first-seen time once and raises the launch
 * count by one.
 */
package rate

import android.content.Context
import androidx.core.content.edit

/**
 * The rating prompt's settings. monitor() stores the install date the first time and counts each
 * launch, in the prompt's own preferences.
 */
class AppRate private constructor(private val context: Context) {
    /**
     * These defaults hold until a setter replaces them: 10 install days, 10 launches and a remind
     * interval of 1.
     */
    private var installDays = 10
    private var launchTimes = 10
    private var remindInterval = 1
    private var showLaterButton = true
    private var showNeverButton = true
    private var debug = false
    private var titleRes = 0
    private var messageRes = 0
    private var feedbackTextRes = 0
    private var listener: OnClickButtonListener? = null

    fun setInstallDays(days: Int) = apply { installDays = days }

    fun setLaunchTimes(times: Int) = apply { launchTimes = times }

    fun setRemindInterval(days: Int) = apply { remindInterval = days }

    fun setShowLaterButton(show: Boolean) = apply { showLaterButton = show }

    fun setShowNeverButton(show: Boolean) = apply { showNeverButton = show }

    fun setDebug(isDebug: Boolean) = apply { debug = isDebug }

    fun setTitle(resId: Int) = apply { titleRes = resId }

    fun setMessage(resId: Int) = apply { messageRes = resId }

    fun setFeedbackText(resId: Int) = apply { feedbackTextRes = resId }

    fun setOnClickButtonListener(listener: OnClickButtonListener) = apply { this.listener = listener }

    fun monitor() {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit {
            // The install time is written only when it is absent, so later calls keep the first
            // one. The count defaults to 0, so the first call stores 1.
            if (!prefs.contains(KEY_INSTALL_DATE)) {
                putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
            }
            putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1)
        }
    }

    companion object {
        const val PREFS_NAME = "app_rate"
        const val KEY_INSTALL_DATE = "install_date"
        const val KEY_LAUNCH_TIMES = "launch_times"

        fun with(context: Context) = AppRate(context.applicationContext)
    }
}
