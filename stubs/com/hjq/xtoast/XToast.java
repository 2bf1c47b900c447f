// Stand-in for XToast (com.hjq.xtoast.XToast), which no registry serves: a window of the activity,
// added through its WindowManager, with only the members the plugin calls.
package com.hjq.xtoast;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

@SuppressWarnings("unchecked")
public class XToast<X extends XToast<?>> {
    private final Activity activity;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private int duration;
    private View contentView;

    public XToast(Activity activity) {
        this.activity = activity;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public X setGravity(int gravity) {
        params.gravity = gravity;
        return (X) this;
    }

    /** How long the window stays, in ms; 0 keeps it until the activity goes. */
    public X setDuration(int duration) {
        this.duration = duration;
        return (X) this;
    }

    public X setHeight(int height) {
        params.height = height;
        return (X) this;
    }

    public X setBackgroundDimAmount(float amount) {
        params.dimAmount = amount;
        if (amount > 0) {
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        return (X) this;
    }

    public X setAnimStyle(int id) {
        params.windowAnimations = id;
        return (X) this;
    }

    public X setContentView(int layoutId) {
        contentView = LayoutInflater.from(activity).inflate(layoutId, null);
        return (X) this;
    }

    public X setText(int viewId, CharSequence text) {
        ((TextView) findViewById(viewId)).setText(text);
        return (X) this;
    }

    public <V extends View> V findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void show() {
        View view = contentView;
        // Each call adds the view as a new window and does not check whether it is already
        // showing, unlike XToast, which updates a window that is already shown; here the
        // WindowManager refuses a second show of the same view.
        activity.getWindowManager().addView(view, params);
        if (duration > 0) {
            view.postDelayed(() -> activity.getWindowManager().removeViewImmediate(view), duration);
        }
    }
}
