/*
 * Drives the plugin's showToast and showToastByJs under Robolectric against a bare host activity
 * and checks what each toast type leaves on screen. Each test gets a fresh host in setUp, calls
 * the plugin, then advances the paused main looper with idle so that posted work runs and timed
 * removals fire. windows() lists root views with the activity's own first, so index 1 is the first
 * toast window. The toast and panel types are read as separate windows, while panelTwo is read as
 * bars added to the activity's content view. Glide's singleton is reset after each test.
 */
package uts.sdk.modules.xwqToast

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import io.dcloud.xwq.toast.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ShowToastTest {
    /**
     * Holds the PNG written for the imgUrl case; JUnit deletes it after each test.
     */
    @get:Rule val folder = TemporaryFolder()
    private lateinit var activity: Activity
    /**
     * Looked up on each access, because setUp replaces activity before every test.
     */
    private val content: ViewGroup get() = activity.findViewById(android.R.id.content)

    @Before fun setUp() { activity = startHost() }

    @After fun tearDown() = Glide.tearDown()

    /**
     * Runs main-looper tasks that fall due within ms of virtual time; the default 0 runs only
     * tasks already due, such as work that showToast posts.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The content defaults to "Saved", which is the text most assertions compare against.
     */
    private fun option(type: String, content: String = "Saved") = OptionType(title = "Note", type = type, content = content)

    /**
     * Throws ClassCastException if root was not added with WindowManager.LayoutParams.
     */
    private fun gravity(root: View) = (root.layoutParams as WindowManager.LayoutParams).gravity

    /**
     * Expects each child of content to be a bar whose first child is a group with the message
     * TextView at index 1; any other shape fails the cast.
     */
    private fun snackbarTexts() = (0 until content.childCount).map { ((content.getChildAt(it) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1) as TextView }.map { it.text.toString() }

    @Test
    fun toastShowsContentAtPositionForDuration() {
        assertTrue(showToast(option("toast").apply { position = "bottom"; duration = 1000 }))
        idle()
        // Index 1 is used because windows() puts the activity's window first.
        val toast = windows()[1]
        assertEquals("Saved", toast.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(View.GONE, toast.findViewById<View>(R.id.icon).visibility)
        assertEquals(Gravity.BOTTOM, gravity(toast))
        // After 1000 ms the delayed removal has run, which leaves only the activity.
        idle(1000)
        assertEquals(1, windows().size)
    }

    @Test
    fun showToastByJsFillsLeftOutFieldsWithDefaults() {
        val options = OptionTypeJSONObject().apply { type = "toast"; title = "Note"; content = "From JS" }
        assertTrue(showToastByJs(options))
        idle()
        val toast = windows()[1]
        assertEquals("From JS", toast.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(Gravity.TOP, gravity(toast))
        // TOP, a raw height of 400 px and the lifetime checked below are defaults, since the JS
        // object sets only type, title and content.
        assertEquals(400, toast.layoutParams.height)
        // The toast is still there at 1499 ms and gone one ms later, which pins the default
        // duration at exactly 1500 ms.
        idle(1499)
        assertEquals(2, windows().size)
        idle(1)
        assertEquals(1, windows().size)
    }

    @Test
    fun unknownTypeShowsNothing() {
        // An unknown type still returns true, but it adds no window and no content child.
        assertTrue(showToast(option("banner")))
        idle()
        assertEquals(1, windows().size)
        assertEquals(0, content.childCount)
    }

    @Test
    fun panelIsPostedToTheMainThreadThenStyledAndDismissed() {
        val option = option("panel").apply {
            position = "bottom"; gravity = "left"; bgColor = "#FF112233"; textColor = "#FF445566"; textSize = 20; imgUrl = ""; duration = 2000
        }
        // The call is made off the main thread. Right after join no window exists yet, so the work
        // must have been posted to the main looper, and idle() then runs it.
        thread { assertTrue(showToast(option)) }.join()
        assertEquals(1, windows().size)
        idle()
        val panel = windows()[1]
        val message = panel.findViewById<TextView>(R.id.message)
        assertEquals("Saved", message.text.toString())
        assertEquals(Color.parseColor("#FF445566"), message.currentTextColor)
        // textSize is in px, so dividing by scaledDensity gives back the sp value of 20.
        assertEquals(20f, message.textSize / activity.resources.displayMetrics.scaledDensity, 0.01f)
        val box = panel.findViewById<LinearLayout>(R.id.content_toast)
        // bgColor lands on a GradientDrawable behind content_toast, not on the window.
        assertEquals(Color.parseColor("#FF112233"), (box.background as GradientDrawable).color!!.defaultColor)
        // A gravity of "left" maps to LEFT combined with CENTER_VERTICAL.
        assertEquals(Gravity.LEFT or Gravity.CENTER_VERTICAL, box.gravity)
        assertEquals(View.GONE, panel.findViewById<View>(R.id.icon).visibility)
        assertEquals(Gravity.BOTTOM, gravity(panel))
        // The panel's own sheet, outside content_custom, is made transparent.
        val sheet = panel.findViewById<View>(R.id.content_custom).parent as View
        assertEquals(Color.TRANSPARENT, (sheet.background as ColorDrawable).color)
        idle(2000)
        assertEquals(1, windows().size)
    }

    @Test
    fun panelIconIsTheAppIconOrTheImageAtImgUrl() {
        showToast(option("panel").apply { showApplicationIcon = true })
        idle()
        // startHost set the app icon to a blue ColorDrawable, so a ColorDrawable here shows the
        // icon came from the package manager.
        assertTrue(windows()[1].findViewById<ImageView>(R.id.icon).drawable is ColorDrawable)

        val file = folder.newFile("icon.png")
        // Writes a real 8x8 PNG so that Glide has a file to decode.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        showToast(option("panel").apply { imgUrl = file.path; imgWidth = 40; imgHeight = 30 })
        idle()
        // The first panel is still showing, so the second one is windows()[2].
        val icon = windows()[2].findViewById<ImageView>(R.id.icon)
        assertEquals(View.VISIBLE, icon.visibility)
        // imgWidth and imgHeight are converted through htmlPxToAndroidPx before they are applied.
        assertEquals(NativeCode.htmlPxToAndroidPx(40, activity), icon.layoutParams.width)
        assertEquals(NativeCode.htmlPxToAndroidPx(30, activity), icon.layoutParams.height)
        // Glide decodes off the main thread, so this polls up to 100 times, 50 ms apart (about 5
        // s), idling each time so the result can reach the view.
        for (i in 0 until 100) {
            if ((icon.drawable as? BitmapDrawable)?.bitmap != null) break
            Thread.sleep(50)
            idle()
        }
        assertTrue((icon.drawable as BitmapDrawable).bitmap != null)
    }

    @Test
    fun panelTwoShowsAtTopReplacesTheLastAndGoes() {
        showToast(option("panelTwo", "One").apply { bgColor = "#FF112233"; duration = 1000 })
        idle()
        assertEquals(listOf("One"), snackbarTexts())
        val bar = content.getChildAt(0)
        assertEquals(Color.parseColor("#FF112233"), (bar.background as GradientDrawable).color!!.defaultColor)
        // The bar sits at the top of the content FrameLayout.
        assertEquals(Gravity.TOP, (bar.layoutParams as android.widget.FrameLayout.LayoutParams).gravity)

        showToast(option("panelTwo", "Two").apply { duration = 1000 })
        idle()
        assertEquals(listOf("Two"), snackbarTexts())
        // The second call detached the first bar, so only one bar is shown at a time.
        assertNull(bar.parent)
        // Waits 600 ms past the 1000 ms duration before expecting the bar to be gone.
        idle(1000 + 2 * 300)
        assertEquals(emptyList<String>(), snackbarTexts())
    }
}
