// Stand-in for the Google Mobile Ads service, which is not served here: it fetches and shows no ads.
// A load completes at once; show() opens and at once closes the ad, as if the user closed it.
package com.google.android.gms.ads.doubleclick

import android.content.Context
import com.google.android.gms.ads.AdListener

class PublisherAdRequest private constructor() {
    class Builder {
        fun build() = PublisherAdRequest()
    }
}

class PublisherInterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(request: PublisherAdRequest) {
        isLoaded = true
        adListener?.onAdLoaded()
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        adListener?.onAdOpened()
        adListener?.onAdClosed()
    }
}
