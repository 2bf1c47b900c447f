/*
 * Shows a temporary banner at the top of the current Activity's content area, built entirely in
 * code. show removes any banner still on screen, builds a rounded card that holds an optional
 * image and up to two lines of text, attaches it to the android.R.id.content container, then
 * slides it in. The slide-in schedules the slide-out, and the slide-out's end listener detaches
 * the view and clears the shared currentSnackbar reference. Most unset PanelOption fields fall
 * back to defaultOption.
 */
package uts.sdk.modules.xwqToast

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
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

import io.dcloud.uts.console

/**
 * 简易消息通知（纯代码实现，无XML资源）
 * 顶部出现后自动消失，无交互
 */
object TopSnackbar {
  // 显示类型枚举
  enum class Type {
    DEFAULT,
    SUCCESS,
    ERROR,
    WARNING,
    INFO
  }

  // 全局唯一实例引用
  private var currentSnackbar: View? = null

  // 主题-背景颜色映射
  private val DEFAULT_BG_COLOR = Color.parseColor("#CC000000")

  private val DEFAULT_TEXT_COLOR = Color.parseColor("#FFFFFF")

  // 不同主题-背景颜色映射
  private val SUCCESS_BG_COLOR = Color.parseColor("#FF4CAF50")

  private val SUCCESS_TEXT_COLOR = Color.parseColor("#FFFFFFFF")

  private val ERROR_BG_COLOR = Color.parseColor("#FFF44336")

  private val ERROR_TEXT_COLOR = Color.parseColor("#FFFFFFFF")

  private val WARNING_BG_COLOR = Color.parseColor("#FFFFC107")

  private val WARNING_TEXT_COLOR = Color.parseColor("#FF000000")

  private val INFO_BG_COLOR = Color.parseColor("#FF2196F3")

  private val INFO_TEXT_COLOR = Color.parseColor("#FFFFFFFF")

  // 动画时长
  private const val ANIMATION_DURATION = 300L

  /**
   * Fallback for most option fields the caller leaves null; several reads use !! on it, so a field
   * that is null in both throws.
   */
  private val defaultOption = PanelOption()

  fun show(
    context: Context,
    option: PanelOption = PanelOption()
  ) {
    // 移除旧实例
    currentSnackbar?.let {
      // Detaching the previous banner first keeps at most one on screen; its pending slide-out can
      // still fire later, which is why hideAnimation checks the reference before clearing it.
      removeFromParent(it)
      currentSnackbar = null
    }


    // 验证上下文
    val activity = context as? Activity
    // Contexts that are not an Activity, such as an application context, return silently and show
    // nothing.
    val window = activity?.window ?: return
    val rootView =
      window.decorView.findViewById<ViewGroup>(android.R.id.content) ?: return
    // 创建视图并显示
    val snackbarView = createSnackbarView(context, option)
    // The banner is added last, so it draws above the views already in the container.
    rootView.addView(snackbarView)
    currentSnackbar = snackbarView
    // 启动动画
    showAnimation(snackbarView, (option.duration ?: defaultOption.duration)!!)
  }

  // 获取应用icon
  private fun getApplicationIcon(context: Context): Drawable? {
    val packageManager = context.getPackageManager()
    val packageName = context.getPackageName()
    var drawable: Drawable? = null
    try {
      // NameNotFoundException is logged and leaves null, and that null later decides whether the
      // image branch runs at all.
      drawable = packageManager.getApplicationIcon(packageName)
    } catch (e: PackageManager.NameNotFoundException) {
      e.printStackTrace();
    }
    return drawable
  }

  /**
   * 动态创建Snackbar视图
   */
  private fun createSnackbarView(
    context: Context,
    option: PanelOption = PanelOption()
  ): View {
    // 创建根容器
    val frameLayout = FrameLayout(context).apply {
      // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so bgColor
      // must be a color string such as "#CC000000".
      background =
        createBackgroundDrawable(
          context,
          Color.parseColor(option.bgColor ?: defaultOption.bgColor),
          option.rounded ?: defaultOption.rounded!!
        )
      // MATCH_PARENT minus the 16 dp side margins makes the card span the width, offset 40 dp from
      // the top.
      layoutParams =
        FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
          gravity = Gravity.TOP
          // 设置顶部、左侧、右侧边距
          setMargins(
            dpToPx(context, 16),  // Left
            dpToPx(context, 40),  // Top
            dpToPx(context, 16),  // Right
            0                     // Bottom
          )
        }

      elevation = dpToPx(context, 4).toFloat() // 阴影效果
    }

    // 创建内容容器（LinearLayout水平方向）
    val contentLayout = LinearLayout(context).apply {
      orientation = LinearLayout.HORIZONTAL
      gravity = Gravity.CENTER_VERTICAL  // 垂直居中
      val gravityValue = when (option.gravity) {
        "left" -> Gravity.START or Gravity.CENTER_VERTICAL
        "right" -> Gravity.END or Gravity.CENTER_VERTICAL
        "center" -> Gravity.CENTER
        else -> Gravity.START or Gravity.CENTER_VERTICAL // 默认值
      }
      // This overrides the CENTER_VERTICAL set just above; a null or unknown gravity value falls
      // back to start alignment.
      setGravity(gravityValue)
      layoutParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
      ).apply {
        setMargins(dpToPx(context, 16), dpToPx(context, 16), dpToPx(context, 16), dpToPx(context, 16))
      }
    }

    val image = getApplicationIcon(context)
    val showApplicationIcon = option.showApplicationIcon ?: defaultOption.showApplicationIcon!!
    val imgView = ImageView(context).apply {
      // The icon or URL choice runs only when the app icon resolved; if it is null, nothing is set
      // and the view keeps an empty slot of the configured size.
      if (image != null) {
        if (showApplicationIcon) {
          setImageDrawable(image)
          visibility = View.VISIBLE
        } else {
          // 不显示应用图标时使用自定义图片
          if (option.imgUrl != "" && option.imgUrl != null) {

            val radius = option.imgRadius ?: defaultOption.imgRadius!!
            // The corner radius is given in dp like the other sizes and is converted once before
            // the request.
            val radiusPx = dpToPx(context, radius)
            Glide.with(context)
              .asBitmap()  // 强制为静态 Bitmap
              .load(option.imgUrl)
              .listener(object : RequestListener<Bitmap> {
                // Both callbacks return false, so Glide still delivers the result or error to the
                // ImageView target; the listener only logs failures.
                override fun onLoadFailed(
                  e: GlideException?,
                  model: Any?,
                  target: Target<Bitmap>?,
                  isFirstResource: Boolean
                ): Boolean {
                  console.log("图片加载失败")
                  return false
                }

                override fun onResourceReady(
                  resource: Bitmap?,
                  model: Any?,
                  target: Target<Bitmap>?,
                  dataSource: DataSource?,
                  isFirstResource: Boolean
                ): Boolean {


                  return false
                }
              })
              .apply(RequestOptions.bitmapTransform(RoundedCorners(radiusPx)))
              .into(this)  // 'this' 是当前 ImageView
          } else {
            visibility = View.GONE
          }
        }

      }

      // These sizes apply in every branch, though a GONE view takes no space.
      val width = dpToPx(context, option.imgWidth ?: defaultOption.imgWidth!!)
      val height = dpToPx(context, option.imgHeight ?: defaultOption.imgHeight!!)

      layoutParams = LinearLayout.LayoutParams(width, height)
        .apply {
          marginEnd = dpToPx(context, 12)  // 与文本间距
        }
    }

    // 创建文本视图
    val textView = TextView(context).apply {
      text = option.content
      setTextColor(Color.parseColor(option.textColor ?: defaultOption.textColor))
      setTextSize(TypedValue.COMPLEX_UNIT_SP, (option.textSize ?: defaultOption.textSize!!).toFloat())
      typeface = Typeface.create("sans-serif", Typeface.NORMAL)           // 设置默认字体样式
      gravity = Gravity.CENTER_VERTICAL                   // 文本垂直居中
      // Text beyond two lines is cut off.
      maxLines = 2                                        // 最多两行
      layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
      ).apply {
        gravity = Gravity.CENTER_VERTICAL               // 文本垂直居中
        marginStart = 0  // 图标距离左侧间距
      }
    }

    // 组装视图
    contentLayout.addView(imgView)
    contentLayout.addView(textView)
    frameLayout.addView(contentLayout)

    return frameLayout
  }

  /**
   * 创建背景Drawable：圆角+背景色
   */
  private fun createBackgroundDrawable(context: Context, backgroundColor: Int, rounded: Int): GradientDrawable {
    val radius = dpToPx(context, rounded).toFloat()
    return GradientDrawable().apply {
      setColor(backgroundColor)       // 背景色（包含透明度）
      // The eight values give an x and a y radius for each of the four corners, all equal here;
      // for example, rounded 8 at density 2 gives 16 px everywhere.
      cornerRadii = floatArrayOf(       // 每个角独立圆角（左上、右上、右下、左下）
        radius, radius,
        radius, radius,
        radius, radius,
        radius, radius
      )
    }
  }

  /**
   * 顶部滑动显示动画
   */
  private fun showAnimation(view: View, duration: Long) {
    // Posting defers this until after layout so that view.height is measured; read earlier, it
    // would be 0 and the slide would not move.
    view.post {
      // Setting the offset before the animator starts avoids one frame drawn at the final
      // position.
      view.translationY = -view.height.toFloat()
      ValueAnimator.ofFloat(-view.height.toFloat(), 0f).apply {
        this.duration = ANIMATION_DURATION
        interpolator = DecelerateInterpolator()
        addUpdateListener { animation ->
          view.translationY = animation.animatedValue as Float
        }
        start()
      }

      // 延迟后执行消失动画
      view.postDelayed({
        // The delay counts from the start of the slide-in, so ANIMATION_DURATION is added; for
        // example, duration 2000 starts the hide at 2300 ms, and the banner is gone by 2600 ms.
        hideAnimation(view)
      }, duration + ANIMATION_DURATION)
    }
  }

  /**
   * 顶部滑动隐藏动画
   */
  private fun hideAnimation(view: View) {
    // Slides up by the view's own current height, mirroring the entry.
    ValueAnimator.ofFloat(0f, -view.height.toFloat()).apply {
      this.duration = ANIMATION_DURATION
      interpolator = AccelerateInterpolator()
      addUpdateListener { animation ->
        view.translationY = animation.animatedValue as Float
      }
      addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          removeFromParent(view)
          // The reference is cleared only if no newer banner replaced this one; otherwise the
          // newer banner would lose tracking and not be removed by the next show.
          if (currentSnackbar == view) {
            currentSnackbar = null
          }
        }
      })
      start()
    }
  }

  /**
   * Does nothing when the view is already detached, for example when show removed it before its
   * slide-out ended.
   */
  private fun removeFromParent(view: View) {
    (view.parent as? ViewGroup)?.removeView(view)
  }

  private fun dpToPx(context: Context, dp: Int): Int {
    // The result is truncated toward zero: 16 dp at density 2.75 is 44.0, giving 44 px, and 1 dp
    // at density 1.5 gives 1 px.
    return TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      dp.toFloat(),
      context.resources.displayMetrics
    ).toInt()
  }
}
