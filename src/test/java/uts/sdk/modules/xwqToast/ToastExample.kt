package uts.sdk.modules.xwqToast

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ImageView
import android.widget.TextView
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Does the uni-app host's part: an activity with an app icon, handed to the plugin. */
fun startHost(): Activity {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    shadowOf(activity.packageManager).setApplicationIcon(activity.packageName, ColorDrawable(Color.BLUE))
    UTSAndroid.activity = activity
    return activity
}

/** The root view of every window on screen, the activity's first. */
fun windows(): List<View> = WindowManagerGlobal.getInstance().let { global -> global.viewRootNames.map { global.getRootView(it) } }

/**
 * The start: mvn -q test -Dtest=ToastExample -Doptions='{"type":"panel","title":"Hi","content":"Saved"}'
 * calls showToastByJs with the options, as a page would, and prints what is then on screen.
 */
@RunWith(RobolectricTestRunner::class)
class ToastExample {
    @Test
    fun run() {
        startHost()
        val options = JSON.parse<OptionTypeJSONObject>(System.getProperty("options") ?: "{}")!!
        println("showToastByJs: " + showToastByJs(options))
        shadowOf(Looper.getMainLooper()).idle()
        windows().forEachIndexed { index, root -> println("window $index: ${root.javaClass.simpleName}"); print(root) }
    }

    private fun print(view: View) {
        if (!view.isShown) return
        when (view) {
            is TextView -> if (view.text.isNotEmpty()) println("  text \"${view.text}\" colour ${hex(view.currentTextColor)} size ${view.textSize}px" +
                generateSequence(view.parent as? View) { it.parent as? View }.firstNotNullOfOrNull { it.background as? GradientDrawable }
                    ?.color?.let { " on ${hex(it.defaultColor)}" }.orEmpty())
            is ImageView -> if (view.drawable != null) println("  image ${view.drawable.javaClass.simpleName}")
            is ViewGroup -> for (i in 0 until view.childCount) print(view.getChildAt(i))
        }
    }

    private fun hex(color: Int) = "#%08X".format(color)
}
