// Stand-in for Google's native ad templates, which are not served here: a view that keeps the
// native ad it is given and shows that it holds one.
package com.google.android.ads.nativetemplates

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd

class NativeTemplateStyle

class TemplateView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var ad: NativeAd? = null
        private set

    /** The stand-in draws no template, so a style changes nothing. */
    fun setStyles(styles: NativeTemplateStyle) {}

    fun setNativeAd(nativeAd: NativeAd) {
        ad = nativeAd
        removeAllViews()
        addView(TextView(context).apply { text = "Ad" })
    }
}
