/*
 * Chooses how to show a toast from its type string: "toast" posts a UIRunnable to the activity's
 * UI thread, "panel" goes to NativeCode.showToast on the main thread, and "panelTwo" goes to
 * TopSnackbar. Options reach ToastOption and PanelOption through a JSON round trip, so field names
 * must match across these types. The JS entry copies each field into an OptionType and delegates.
 */
package uts.sdk.modules.xwqToast

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console

// 默认配置
val defaultOption = OptionType(
	title = "提示标题",
	content = "提示内容",
	type = "toast",
	position = "top",
	duration = 1500,
	height = 400,
	bgColor = "#CC000000",
	rounded = 30f,
	textColor = "#FFFFFF",
	textSize = 14,
	showApplicationIcon = false,
	imgUrl = "",
	gravity = "",
	imgRadius = 5
)

fun showToast(option: OptionType): Boolean {
    // 动态加载类
    try {
        // Class.forName throws when XToast is not in the build, so the call returns false before
        // any UI work.
        console.log(Class.forName("com.hjq.xtoast.XToast"))
    } catch (error: Exception) {
        console.log("请打自定义基座再运行插件！")
        return false
    }
    if (option.type == "toast") {
        UTSAndroid.getUniActivity()!!.runOnUiThread(UIRunnable(option = option))
    } else if (option.type == "panel") {
        // NativeCode builds views, so calls made off the main thread are posted to the main
        // dispatcher and return true before the panel appears.
        if (Thread.currentThread().name != "main") {
            UTSAndroid.getDispatcher("main")
                .async({
                    var json = JSON.stringify(option)!!
                    NativeCode.showToast(UTSAndroid.getUniActivity()!!, JSON.parse<ToastOption>(json)!!)
                }, null)

        } else {
            var json = JSON.stringify(option)!!
            NativeCode.showToast(UTSAndroid.getUniActivity()!!, JSON.parse<ToastOption>(json)!!)
        }
    } else if (option.type == "panelTwo") {
        var json = JSON.stringify(option)!!
        TopSnackbar.show(UTSAndroid.getUniActivity()!!, JSON.parse<PanelOption>(json)!!)
    }
    // Any other type string shows nothing but still returns true.
    return true
}

fun showToastByJs(option: OptionTypeJSONObject): Boolean {
    return showToast(OptionType(title = option.title, type = option.type, content = option.content, position = option.position, duration = option.duration, height = option.height, bgColor = option.bgColor, rounded = option.rounded, textColor = option.textColor, textSize = option.textSize, showApplicationIcon = option.showApplicationIcon, imgUrl = option.imgUrl, gravity = option.gravity, imgRadius = option.imgRadius, imgWidth = option.imgWidth, imgHeight = option.imgHeight))
}
