// Stand-in for the Google Mobile Ads service, which is not served here: it fetches and shows no ads.
// A load completes at once and tells the listener.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdLeftApplication() {}
    open fun onAdOpened() {}
    open fun onAdClosed() {}
}

/** The banner: a blank view. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var adListener: AdListener? = null
    val isLoading = false

    fun loadAd(request: AdRequest) {
        adListener?.onAdLoaded()
    }
}
