package com.tordevik.photostudio.photolist

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tordevik.photostudio.R

class ImageAdapter(private val context: Context, private var clickListener: OnPhotoItemClickListener, private val images: ArrayList<String>) : RecyclerView.Adapter<ImageAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageAdapter.MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_image_grid, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageAdapter.MyViewHolder, position: Int) {
        Glide.with(context).load(Uri.parse("file:///android_asset/images/" + images[position])).into(holder.imageView)
        // A fresh listener is set on every bind, so a recycled view reports the position it was
        // last bound to.
        holder.itemView.setOnClickListener {
            clickListener.onPhotoItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return images.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal var imageView: ImageView

        init {

            // Looked up once per holder so each bind skips the findViewById search.
            imageView = itemView.findViewById(R.id.imageView)

        }
    }

}
