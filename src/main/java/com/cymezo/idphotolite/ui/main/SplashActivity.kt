/*
 * Shows the splash layout, then opens MainActivity and finishes itself, so the splash does not
 * stay on the back stack.
 */
package com.cymezo.idphotolite.ui.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.ui.base.ActionBarActivity

class SplashActivity : ActionBarActivity() {

  override fun getContentViewId(): Int = R.layout.activity_splash

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A zero delay still queues the switch as a later message, so it runs only after onCreate has
    // returned.
    Handler().postDelayed({
      startActivity(Intent(this, MainActivity::class.java))
      noAnimation()
      finish()
    }, 0)
  }
}
