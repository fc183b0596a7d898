package unnamed

import android.content.Context
import android.content.res.Resources

/** Converts dp to pixels with the context's density, or the system's when there is no context. */
fun dpToPx(context: Context?, dp: Float): Int {
    val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
    return (dp * density + 0.5f).toInt()
}

/** This many dp in pixels, with the system's density. */
val Int.dpToPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
