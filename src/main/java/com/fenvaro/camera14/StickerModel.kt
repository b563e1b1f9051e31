package com.fenvaro.camera14

import android.content.Context
import android.graphics.Bitmap

import loader.StickerLoaderFactory

import com.bumptech.glide.Glide
import com.bumptech.glide.Registry

import glidemodule.BaseGlideModule

import model.Sticker

/**
 * At component registration, the context goes to StickerLoaderFactory together with the Sticker
 * and Bitmap types. Glide finds this module through its meta-data entry in the manifest.
 */
class StickerModel  : BaseGlideModule() {
    override fun registerComponents(
        context: Context, glide: Glide,
        registry: Registry
    ) {
        registry.append(
            Sticker::class.java,
            Bitmap::class.java, StickerLoaderFactory(context)
        )
    }
}
