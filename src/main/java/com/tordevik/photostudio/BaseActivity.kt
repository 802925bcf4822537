/*
 * Gives every activity built on it shared ad handling: the Mobile Ads SDK is initialized in
 * onCreate, banners are requested on demand, and one interstitial is kept loaded.
 * loadInterstitialAd must run before showInterstitialAd, because the interstitial field is
 * lateinit and reading it earlier throws. When an interstitial closes, its listener requests the
 * next one, so a later show call can find it ready.
 */
package com.tordevik.photostudio

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd

open class BaseActivity : AppCompatActivity() {

    /**
     * Set only by loadInterstitialAd, and each call replaces it with a new instance.
     */
    private lateinit var mPublisherInterstitialAd: PublisherInterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MobileAds.initialize(this)
    }



    fun loadAd(adView: AdView) {
        // A request already in flight is left alone, so calling this on every resume doesn't stack
        // banner requests.
        if (!adView.isLoading) {
            adView.loadAd(AdRequest.Builder().build())
        }
    }

    fun loadInterstitialAd() {
        mPublisherInterstitialAd = PublisherInterstitialAd(this)
        mPublisherInterstitialAd.adUnitId = getString(R.string.interstitial_ad_unit_id)
        mPublisherInterstitialAd.loadAd(PublisherAdRequest.Builder().build())

        mPublisherInterstitialAd.adListener = (object : AdListener() {
            override fun onAdLoaded() {

            }

            override fun onAdFailedToLoad(errorCode: Int) {

            }

            override fun onAdLeftApplication() {}

            override fun onAdOpened() {}

            // Reuses the same instance, so no new listener or ad unit setup is needed for the next
            // show.
            override fun onAdClosed() {
                // Preload the next interstitial once the current one is dismissed.
                mPublisherInterstitialAd.loadAd(PublisherAdRequest.Builder().build())

            }
        })
    }

    fun showInterstitialAd() {
        // Does nothing while the ad is still loading or has failed, and no retry is made here.
        if (mPublisherInterstitialAd.isLoaded) {
            mPublisherInterstitialAd.show()
        }

    }



}
