/*
 * Helpers for bundled asset images. One lists the image files in an asset folder. The other
 * decodes a file from the assets images folder into a Bitmap by blocking on a Glide request, so it
 * must be called off the main thread.
 */
package com.tordevik.photostudio.utils

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.net.Uri

import com.bumptech.glide.Glide

import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.ExecutionException

class Utils {

    fun getAllAssetsImages(assets: AssetManager, path: String): ArrayList<String> {
        val list = ArrayList<String>()
        try {
            val fileList = assets.list(path)
            if (fileList!!.isNotEmpty()) {
                for (file in fileList) {
                    // Matching is by substring rather than suffix, so any name containing one of
                    // these extensions is kept.
                    if (file.contains(".jpeg") || file.contains(".png") || file.contains(".jpg") || file.contains(
                            ".webp"
                        )
                    ) {
                        if (file != "android-logo-mask.png" && file != "android-logo-shine.png" && file != "clock64.png" && file != "clock_font.png") {
                            list.add(
                                file
                            )
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // Returns whatever was collected before the failure, which is empty if listing the
            // folder itself failed.
            return list
        }
        return list
    }

    fun generateBitmapFromImage(context: Context, image: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val futureTarget = Glide.with(context)
                .asBitmap()
                .load(Uri.parse("file:///android_asset/images/$image"))
                .submit()
            // get() waits for Glide to finish decoding; a load failure arrives as
            // ExecutionException and leaves the result null.
            bitmap = futureTarget.get()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }
        return bitmap
    }

}
