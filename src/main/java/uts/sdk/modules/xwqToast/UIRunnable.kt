/*
 * Shows an XToast window on the uni Activity using the window_hint layout. Position, duration,
 * height and text come from an OptionType, falling back to defaultOption where they are null.
 */
package uts.sdk.modules.xwqToast

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.hjq.xtoast.XToast

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console
import io.dcloud.xwq.toast.R

class UIRunnable(option: OptionType) : Runnable {
  private var toastOption: OptionType = option

  override fun run() {
    console.log("传入的参数====", toastOption)
    // A null or unrecognized position, including "top", maps to Gravity.TOP.
    val gravity = when (toastOption.position ?: defaultOption.position) {
      "left" -> Gravity.LEFT
      "right" -> Gravity.RIGHT
      "bottom" -> Gravity.BOTTOM
      "center" -> Gravity.CENTER
      else -> Gravity.TOP
    }

    // The !! throws NullPointerException when no uni Activity is available.
    val activity: Activity = UTSAndroid.getUniActivity()!!
    XToast<XToast<*>>(activity)
      .setGravity(gravity)
      .setDuration((toastOption.duration ?: defaultOption.duration)!!.toInt())
      .setHeight((toastOption.height ?: defaultOption.height)!!.toInt())
      // 背景不变暗
      .setBackgroundDimAmount(0f)
      .setAnimStyle(android.R.style.Animation_Translucent)
      .setContentView(R.layout.window_hint)
      .setText(R.id.message, toastOption.content)
      .apply {
        // The layout's icon is hidden, so only the message text shows.
        findViewById<ImageView>(R.id.icon).visibility = View.GONE
      }
      .show()
  }


}
