/*
 * Full-screen viewer for a list of bundled images. It takes the names and the starting position
 * from the launching intent and pages through them with ScreenSlidePagerAdapter. It counts page
 * changes so that every sixth one shows an interstitial ad. The share and wallpaper menu items
 * take the image at the current pager position and hand it to ShareImageTask or SetWallpaperTask,
 * which run in the background.
 */
package com.tordevik.photostudio.viewphoto

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.ads.AdView
import com.tordevik.photostudio.BaseActivity
import com.tordevik.photostudio.R
import com.tordevik.photostudio.utils.SetWallpaperTask
import com.tordevik.photostudio.utils.ShareImageTask

import java.util.ArrayList

class ViewPhotoActivity : BaseActivity() {

    private var mPagerAdapter: ScreenSlidePagerAdapter? = null

    private var selectedPosition = 0
    private var images: ArrayList<String> = arrayListOf()
    /**
     * Counts page selections starting at 1; onPageSelected tests it before incrementing.
     */
    private var counter = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_photo)
        initializeComponents()
    }

    private fun initializeComponents() {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        // The intent must carry the "images" list, or this throws; "position" defaults to the
        // first image.
        images = intent.getStringArrayListExtra("images")!!
        selectedPosition = intent.getIntExtra("position", 0)

        mPagerAdapter = ScreenSlidePagerAdapter(supportFragmentManager, images)
        findViewById<ViewPager>(R.id.mPager).adapter = mPagerAdapter
        // The start page is set before the listener is attached, so it does not count toward the
        // ad counter.
        findViewById<ViewPager>(R.id.mPager).currentItem = selectedPosition
        findViewById<ViewPager>(R.id.mPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Because counter starts at 1, the 6th, 12th, 18th and later multiples of six
                // selections show the ad; for example, counter is 6 on the sixth page change.
                if (counter % 6 == 0) {
                    showInterstitialAd()
                }
                counter++
            }
        })

        loadInterstitialAd()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the banner is requested again each time the user returns to
        // this screen.
        loadAd(findViewById<AdView>(R.id.adView))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_view_photo, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.menu_item_share_image -> {
                shareImage()
            }
            R.id.menu_item_set_as_wallpaper -> {
                setImageAsWallpaper()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun setImageAsWallpaper() {
        val image = images[findViewById<ViewPager>(R.id.mPager).currentItem]
        val task = SetWallpaperTask(this, image)
        task.execute()
    }

    private fun shareImage() {
        val image = images[findViewById<ViewPager>(R.id.mPager).currentItem]
        val task = ShareImageTask(this, image)
        task.execute()
    }

}
