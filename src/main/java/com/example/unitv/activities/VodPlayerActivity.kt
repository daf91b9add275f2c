/*
 * Plays one film in a VideoView, using "extra_vod_name" as the screen title. The stream URL comes
 * from PlayerApi.movieUrl, built from the "extra_vod_id" and "extra_vod_ext" extras, and playback
 * starts as soon as the screen is created.
 */
package com.example.unitv.activities

import android.net.Uri
import android.os.Bundle
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.example.unitv.R
import com.example.unitv.utils.PlayerApi

class VodPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vod_player)

        title = intent.getStringExtra("extra_vod_name")
        // A missing id reads as 0; id 1 with extension "mp4" makes the URL end in /1.mp4.
        val url = PlayerApi.movieUrl(this, intent.getIntExtra("extra_vod_id", 0), intent.getStringExtra("extra_vod_ext"))

        val videoView = findViewById<VideoView>(R.id.videoView)
        videoView.setVideoURI(Uri.parse(url))
        videoView.start()
    }
}
