/*
 * Sets one bundled asset image as the device wallpaper without blocking the UI: doInBackground
 * decodes it through Utils on a worker thread, and onPostExecute, back on the main thread, hands
 * the bitmap to WallpaperManager and shows a toast.
 */
package com.tordevik.photostudio.utils

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.os.AsyncTask
import android.widget.Toast

import com.tordevik.photostudio.viewphoto.ViewPhotoActivity

import java.lang.ref.WeakReference

class SetWallpaperTask(private val context: ViewPhotoActivity, private val image: String) :
    AsyncTask<String, Void, Bitmap>() {

    /**
     * Checked in onPostExecute to tell whether the activity still exists before the wallpaper is
     * touched.
     */
    private val activityReference: WeakReference<ViewPhotoActivity> =
        WeakReference(context)

    /**
     * The vararg params are ignored; the image name comes from the constructor.
     */
    override fun doInBackground(vararg params: String?): Bitmap? {
        val utils = Utils()
        return utils.generateBitmapFromImage(context, image)
    }

    override fun onPostExecute(result: Bitmap?) {
        val activity = activityReference.get()
        // Skips the wallpaper change when the activity is already gone or closing, or the image
        // could not be decoded.
        if (activity == null || activity.isFinishing || result == null) return

        val wallpaperManager = WallpaperManager.getInstance(context)
        wallpaperManager.setBitmap(result)
        Toast.makeText(context, "Image set to Wallpaper.", Toast.LENGTH_SHORT).show()
    }

}
