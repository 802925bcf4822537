/*
 * Supplies the ViewPager with one ImageSlideFragment per image name, passing the name under the
 * "image" key that the fragment reads.
 */
package com.tordevik.photostudio.viewphoto

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import java.util.ArrayList

class ScreenSlidePagerAdapter(fm: FragmentManager, private val images: ArrayList<String>) :
    FragmentStatePagerAdapter(fm) {

    /**
     * Holds only the fragment most recently built by getItem; no other method here reads it.
     */
    private var fragment: ImageSlideFragment? = null

    override fun getItem(position: Int): Fragment {
        fragment = ImageSlideFragment()
        val bundle = Bundle()
        bundle.putString("image", images[position])
        fragment!!.arguments = bundle
        return fragment!!
    }

    override fun getCount(): Int {
        return images.size
    }

}
