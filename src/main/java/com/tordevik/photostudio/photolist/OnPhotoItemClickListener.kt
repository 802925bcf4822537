/*
 * Callback through which ImageAdapter reports a tapped cell's position to its host.
 */
package com.tordevik.photostudio.photolist

interface OnPhotoItemClickListener {
    fun onPhotoItemClick(position: Int)
}
