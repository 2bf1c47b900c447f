// Stand-in for the uni-app runtime that loads this plugin (io.dcloud.uts), which no registry
// serves: only the members the plugin calls. The host hands its activity to UTSAndroid.activity.
package io.dcloud.uts

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson

open class UTSObject

open class UTSJSONObject

/** Marks a field that a JS caller must give; the stand-in only carries it. */
annotation class JsonNotNull

object console {
    fun log(vararg args: Any?) {
        Log.i("console", args.joinToString(" "))
    }
}

/** Maps objects to JSON text and back by field name; fields the text leaves out keep their defaults. */
object JSON {
    @PublishedApi
    internal val gson = Gson()

    fun stringify(value: Any?): String? = gson.toJson(value)

    inline fun <reified T> parse(text: String): T? = gson.fromJson(text, T::class.java)
}

object UTSAndroid {
    var activity: Activity? = null

    fun getUniActivity(): Activity? = activity

    /** Only the "main" dispatcher, which runs its tasks on the main thread, is stood in for. */
    fun getDispatcher(name: String): TaskDispatcher {
        require(name == "main") { "no dispatcher named $name" }
        return TaskDispatcher(Handler(Looper.getMainLooper()))
    }

    class TaskDispatcher(private val handler: Handler) {
        fun async(task: (Any?) -> Unit, param: Any?) {
            handler.post { task(param) }
        }
    }
}
