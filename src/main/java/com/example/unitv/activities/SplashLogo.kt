package com.example.unitv.activities

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.gif.GifDrawable

import com.example.unitv.R

// logo animada da splash (gif em res/raw)
fun RequestBuilder<GifDrawable>.A(): RequestBuilder<GifDrawable> = load(R.raw.splash_logo)
