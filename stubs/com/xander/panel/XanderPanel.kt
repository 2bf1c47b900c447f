// Stand-in for XanderPanel (com.xander.panel), which no registry serves: a dialog whose white sheet
// holds a title and a content area (R.id.content_custom) around the caller's view, with only the
// members the plugin calls.
package com.xander.panel

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import io.dcloud.xwq.toast.R

class XanderPanel(context: Context) : Dialog(context, android.R.style.Theme_Translucent_NoTitleBar) {
    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var gravity = 0
        private var canceledOnTouchOutside = true
        private var view: View? = null
        private val padding = IntArray(4)

        fun setTitle(title: CharSequence?) = apply { this.title = title }

        fun setGravity(gravity: Int) = apply { this.gravity = gravity }

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

        fun setView(view: View, left: Int, top: Int, right: Int, bottom: Int) = apply {
            this.view = view
            intArrayOf(left, top, right, bottom).copyInto(padding)
        }

        fun create(): XanderPanel {
            val panel = XanderPanel(context)
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.WHITE)
            }
            if (!title.isNullOrEmpty()) root.addView(TextView(context).apply { text = title })
            root.addView(FrameLayout(context).apply {
                id = R.id.content_custom
                setPadding(padding[0], padding[1], padding[2], padding[3])
                view?.let { addView(it) }
            })
            panel.setContentView(root)
            panel.setCanceledOnTouchOutside(canceledOnTouchOutside)
            panel.window?.apply {
                setGravity(gravity)
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return panel
        }
    }
}
