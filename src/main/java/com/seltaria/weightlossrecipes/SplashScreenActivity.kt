package com.seltaria.weightlossrecipes

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit

/**
 * The launcher: applies the theme chosen in the drawer, counts the app start for the rate and pay
 * prompts ("starts" up by one, "days" set to now when absent), then starts HomeActivity and finishes.
 */
class SplashScreenActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        AppCompatDelegate.setDefaultNightMode(
            getSharedPreferences("dark_theme", MODE_PRIVATE).getInt("mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        )
        super.onCreate(savedInstanceState)
        for (name in listOf("isAskRate", "isAskPay")) {
            val prefs = getSharedPreferences(name, MODE_PRIVATE)
            prefs.edit {
                putInt("starts", prefs.getInt("starts", 0) + 1)
                if (!prefs.contains("days")) {
                    putString("days", System.currentTimeMillis().toString())
                }
            }
        }
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
}
