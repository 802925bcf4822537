/*
 * Shows one bundled image as a pager page. onCreate reads the image name from the arguments
 * bundle, and onCreateView inflates the layout and has Glide load that file from the assets images
 * folder into the view.
 */
package com.tordevik.photostudio.viewphoto

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.tordevik.photostudio.R

class ImageSlideFragment : Fragment() {

    private var image = ""
    var imageView: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must be set before the fragment is created, as ScreenSlidePagerAdapter
        // does; a missing key yields an empty name.
        image = arguments!!.getString("image", "")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_image_slider, container, false)
        imageView = rootView.findViewById(R.id.imgScaleImage)

        Glide.with(this)
            .load(Uri.parse("file:///android_asset/images/$image"))
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
            .into(imageView!!)

        return rootView
    }

}
