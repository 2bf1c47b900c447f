/*
 * Builds and shows a timed panel for the "panel" type. showToast inflates window_hint and fills
 * its message and icon from a ToastOption, using a fresh ToastOption() for missing fields. It
 * wraps the view in a XanderPanel and clears the panel's own wrapper backgrounds through
 * makeTransparent. It then shows the panel and schedules a dismiss on the main dispatcher after
 * the duration. htmlPxToAndroidPx converts the option's sizes into device pixels, and Index.kt
 * calls showToast on the main thread.
 */
package uts.sdk.modules.xwqToast

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.xander.panel.XanderPanel
import io.dcloud.uts.console
import io.dcloud.xwq.toast.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object NativeCode {
    /**
     * Returns null when the package cannot be found; showToast then skips the whole icon block, so
     * no imgUrl is loaded and the icon view is not hidden.
     */
    private fun getApplicationIcon(context: Context): Drawable? {
        val packageManager = context.packageManager
        val packageName = context.packageName
        var icon: Drawable? = null
        try {
            icon = packageManager.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return icon
    }

    /**
     * Scales by display density and adds 0.5 before truncating, which rounds to nearest: 30 at
     * density 2.75 gives 82.5 + 0.5 = 83.
     */
    fun htmlPxToAndroidPx(htmlPx: Int, context: Context):Int{
        var density = context.getResources().getDisplayMetrics().density
        return (htmlPx * density + 0.5f).toInt()
    }
    fun showToast(context: Context, option: ToastOption = ToastOption()) {
        // Every fallback below reads from this fresh ToastOption, so each field's default is
        // defined in that class.
        val defaultOption: ToastOption = ToastOption()
        var icon: Drawable? = getApplicationIcon(context)
        // 颜色
        val bgColor = Color.parseColor(option.bgColor ?: defaultOption.bgColor)
        // Color.parseColor accepts #RRGGBB or #AARRGGBB, so "#CC000000" is black with alpha 0xCC;
        // any other form throws IllegalArgumentException.
        val textColor = Color.parseColor(option.textColor ?: defaultOption.textColor)
        // 方向
        val gravity = if (option.position == "top") Gravity.TOP else if (option.position == "bottom") Gravity.BOTTOM else Gravity.TOP

        // Only "left" and "right" change content alignment, each kept vertically centred; any
        // other value, null included, centres both ways. Position likewise maps anything but
        // "bottom" to top.
        val contentGravity = if (option.gravity == "left") Gravity.LEFT or Gravity.CENTER_VERTICAL else if (option.gravity == "right") Gravity.RIGHT or Gravity.CENTER_VERTICAL else Gravity.CENTER
        // 构建自定义Toast
        val xBuilder: XanderPanel.Builder = XanderPanel.Builder(context)
        // Outside touches do not cancel the panel; the timed dismiss at the end closes it.
        xBuilder.setTitle(option.title ?: defaultOption.title)
            // 位置
            .setGravity(gravity)
            .setCanceledOnTouchOutside(false)
        val view: View = LayoutInflater.from(context).inflate(R.layout.window_hint, null)
        //获取控件并处理相关事务
        val message = view.findViewById<TextView>(R.id.message)
        val icon_app = view.findViewById<ImageView>(R.id.icon)
        // Width and height override the layout's icon size independently, each converted with
        // htmlPxToAndroidPx.
        if (option.imgWidth != null) {
            icon_app.getLayoutParams().width = htmlPxToAndroidPx(option.imgWidth!!, context)
            icon_app.requestLayout()
        }
        if (option.imgHeight != null) {
            icon_app.getLayoutParams().height = htmlPxToAndroidPx(option.imgHeight!!, context)
            icon_app.requestLayout()
        }
        val content_toast = view.findViewById<LinearLayout>(R.id.content_toast)
        content_toast.setGravity(contentGravity)

        // If showApplicationIcon is true, the view uses the app icon. If it is false, a non-empty
        // imgUrl is loaded with corners rounded by imgRadius, and a missing URL hides the view.
        val showApplicationIcon = option.showApplicationIcon ?: defaultOption.showApplicationIcon!!
        if(icon != null){
            if (!showApplicationIcon) {
                if (option.imgUrl != "" && option.imgUrl != null) {
                    val imgRadius = option.imgRadius ?: defaultOption.imgRadius!!
                    val roundedCorners = RoundedCorners(htmlPxToAndroidPx(imgRadius, context))
                    // Glide loads asynchronously, so the panel can appear before the image does;
                    // both listeners return false so Glide still updates the target itself.
                    Glide.with(context).asBitmap().load(option.imgUrl).listener(object: RequestListener<Bitmap?>{
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>?, isFirstResource: Boolean): Boolean {
                            console.log("图片加载失败")
                            return false
                        }

                        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            console.log(resource == null)
                            return false
                        }
                    }).apply(RequestOptions.bitmapTransform(roundedCorners)).into(icon_app)
                }else{
                    icon_app.setVisibility(View.GONE)
                }
            }else{
                icon_app.setImageDrawable(icon)
            }
        }

        message.text = option.content
        message.setTextColor(textColor)
        // The textSize property takes scaled pixels, so the value is not passed through
        // htmlPxToAndroidPx.
        message.textSize = (option.textSize ?: defaultOption.textSize)!!.toFloat()
        val drawable: GradientDrawable = GradientDrawable()
        // 设置形状
        drawable.shape = GradientDrawable.RECTANGLE
        // The rounded background is set on content_toast, so bgColor and the corner radius apply
        // to that view.
        if (option.rounded != null) {
            drawable.cornerRadius = htmlPxToAndroidPx(option.rounded!!, context).toFloat()
        } else {
            drawable.cornerRadius = htmlPxToAndroidPx(defaultOption.rounded!!, context).toFloat()
        }
        // 设置背景色
        drawable.setColor(bgColor)
        content_toast.setBackground(drawable)
        xBuilder.setView(view, 0, 0, 0, 0)
        val panel = xBuilder.create()
        // The library's own views are reached through the decor view's first child; if the window,
        // that child or its children are missing, no backgrounds are cleared.
        var rootView = panel.window?.decorView as? ViewGroup
        val firstChild = rootView?.getChildAt(0) as? ViewGroup
        val childCount = firstChild?.getChildCount()
        if (childCount != null) {
            if(childCount > 0) {
                makeTransparent(childCount, firstChild)
            }
        }
        panel.show()
        // GlobalScope is not tied to the activity, so the dismiss still runs after the duration,
        // for example 1500 ms, and the empty catch swallows any error it throws.
        GlobalScope.launch(Dispatchers.Main){
            val duration = option.duration ?: defaultOption.duration!!
            delay(duration.toLong())
            try {
                panel.dismiss()
            }catch (error: Exception){
            }
        }
    }

    // 递归将面板各层背景设为透明，遇到自定义内容区时停止
    private fun makeTransparent(childCount: Int, rootView:ViewGroup?) {
        if(childCount > 0) {
            for (item in 0 until childCount) {
                val child = rootView?.getChildAt(item)
                var view = child as? ViewGroup
                val grandchildCount = view?.childCount
                // Returning here leaves content_custom, its contents and later siblings at this
                // level unchanged, while calling levels carry on with their remaining children.
                if(child?.id == R.id.content_custom){
                    return;
                }
                // Each child before content_custom is cleared first and then walked depth first.
                child?.setBackgroundColor(Color.TRANSPARENT)
                if (grandchildCount != null) {
                    if(grandchildCount > 0) {
                        makeTransparent(grandchildCount, view)
                    }
                }
            }
        }
    }
}
