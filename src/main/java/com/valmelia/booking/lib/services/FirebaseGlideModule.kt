/*
 * Lets Glide load Firebase Storage references: FirebaseImageLoader turns a StorageReference model
 * into an image InputStream.
 */
package com.valmelia.booking.lib.services

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.module.AppGlideModule
import com.firebase.ui.storage.images.FirebaseImageLoader
import com.google.firebase.storage.StorageReference
import java.io.InputStream

class FirebaseGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // append places this loader after any already registered for these types.
        registry.append(StorageReference::class.java, InputStream::class.java,
                FirebaseImageLoader.Factory())
    }

}
