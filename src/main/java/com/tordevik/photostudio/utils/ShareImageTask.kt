/*
 * Shares one asset image through the system chooser. On a worker thread the image is decoded,
 * written as a PNG into the app's external pictures folder and wrapped in a content URI. On the
 * main thread that URI is sent with ACTION_SEND if the activity is still alive.
 */
package com.tordevik.photostudio.utils

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment

import androidx.core.content.FileProvider

import com.tordevik.photostudio.viewphoto.ViewPhotoActivity

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference

class ShareImageTask(private val context: ViewPhotoActivity, private val image: String) :
    AsyncTask<String, Void, Uri>() {

    private val activityReference: WeakReference<ViewPhotoActivity> =
        WeakReference(context)

    override fun doInBackground(vararg params: String?): Uri? {
        val utils = Utils()
        // A failed decode ends the task with a null URI, which onPostExecute treats as nothing to
        // share.
        val bitmap = utils.generateBitmapFromImage(context, image) ?: return null
        var imgUri: Uri? = null

        try {
            // The millisecond timestamp in the name keeps repeated shares from overwriting one
            // another's file.
            val file =
                File(
                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "share_image_" + System.currentTimeMillis() + ".png"
                )
            val out = FileOutputStream(file)
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)
            out.close()
            // The authority passed here must match the FileProvider authority declared in the
            // manifest for the file to get a content URI.
            imgUri = FileProvider.getUriForFile(
                context, "com.paramtech.venice.city.wallpapers.provider", file
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return imgUri
    }

    override fun onPostExecute(result: Uri?) {
        val activity = activityReference.get()
        // Shares nothing when the image could not be decoded or its file could not be written.
        if (activity == null || activity.isFinishing || result == null) return

        val i = Intent()
        i.action = Intent.ACTION_SEND
        i.putExtra(Intent.EXTRA_STREAM, result)
        // Lets the receiving app read the content URI without holding any storage permission of
        // its own.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        i.type = "image/*"
        context.startActivity(Intent.createChooser(i, "Share Image"))
    }

}
