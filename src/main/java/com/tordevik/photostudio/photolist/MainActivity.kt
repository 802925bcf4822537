/*
 * Shows the bundled asset images in a three-column grid and opens ViewPhotoActivity on the tapped
 * one, passing its position and the whole name list. onCreate fills the list and wires the grid,
 * then registers the rating-prompt rules. Each resume may show the rating dialog and requests the
 * banner through BaseActivity. The options menu offers a share action carrying a store link and a
 * rate item that opens the store page.
 */
package com.tordevik.photostudio.photolist

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.ShareActionProvider
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.tordevik.photostudio.BaseActivity
import com.tordevik.photostudio.R
import com.tordevik.photostudio.utils.Utils
import com.tordevik.photostudio.viewphoto.ItemOffsetDecoration
import com.tordevik.photostudio.viewphoto.ViewPhotoActivity
import com.vorlonsoft.android.rate.AppRate
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), OnPhotoItemClickListener {


    // Null until initializeComponents fills it; the adapter and the click handler both assert it
    // is set.
    private var images: ArrayList<String>? = null

    private var mShareActionProvider: ShareActionProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        initializeComponents()
        appRateInitialize()
    }

    private fun initializeComponents() {
        setSupportActionBar(toolbar)
        toolbar.title = getString(R.string.app_name)
        val utils = Utils()
        // These are the same file names ImageAdapter appends to its asset URI.
        images = utils.getAllAssetsImages(assets, "images")
        recyclerView.setNestedScrollingEnabled(false)

        val glm = GridLayoutManager(applicationContext, 3)

        val itemDecoration = ItemOffsetDecoration(this, R.dimen.item_offset)

        recyclerView.addItemDecoration(itemDecoration)

        recyclerView.setLayoutManager(glm)
        recyclerView.adapter = ImageAdapter(this, this, images!!)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the dialog can appear when returning from the photo viewer as
        // well as at launch, once the rules in appRateInitialize are met.
        AppRate.showRateDialogIfMeetsConditions(this)

        loadAd(adView)

    }

    private fun appRateInitialize() {
        // monitor() records the launch; the conditions set here are checked later in onResume.
        AppRate.with(this)
                .setInstallDays(0.toByte())
                .setLaunchTimes(3.toByte())
                .setRemindInterval(1.toByte())
                .setShowLaterButton(true)
                .setShowNeverButton(true)
                .setVersionCodeCheck(true)
                .setRemindLaunchesNumber(1.toByte())
                .monitor()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate menu resource file.
        menuInflater.inflate(R.menu.menu_main, menu)

        // Locate MenuItem with ShareActionProvider
        val item = menu.findItem(R.id.menu_item_share)

        // Fetch and store ShareActionProvider
        mShareActionProvider = MenuItemCompat.getActionProvider(item) as ShareActionProvider

        // The provider must be stored first, since setShareIntent asserts it is non-null.
        setShareIntent(createShareIntent())

        return true
    }

    // Builds the intent offered through the share action
    private fun createShareIntent(): Intent {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Download " + getString(R.string.app_name))
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName)
        return shareIntent
    }

    // Call to update the share intent
    private fun setShareIntent(shareIntent: Intent) {
        // Throws if called before onCreateOptionsMenu has stored the provider.
        mShareActionProvider!!.setShareIntent(shareIntent)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_item_rate) {
            rateAppIntent()
        }
        // Every item, including rate, is still passed to the superclass.
        return super.onOptionsItemSelected(item)
    }

    private fun rateAppIntent() {
        val rateIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName"))
        rateIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName)
        // Starts nothing when no installed app can handle the store link.
        if (rateIntent.resolveActivity(packageManager) != null) {
            startActivity(rateIntent)
        }
    }

    override fun onPhotoItemClick(position: Int) {
        val itemClick = Intent(this, ViewPhotoActivity::class.java)
        // The viewer receives the tapped position and the full list under these extra names.
        itemClick.putExtra("position", position)
        itemClick.putStringArrayListExtra("images", images!!)
        startActivity(itemClick)

    }
}
