/*
 * Home screen with buttons to open search and to change the playlist. Each time it is created, a
 * background thread refreshes the library. The thread fetches the film and series lists through
 * PlayerApi, stores them with LocalLibraryStore and reports the counts in tvStatus.
 */
package com.example.unitv.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.example.unitv.R
import com.example.unitv.utils.LocalLibraryStore
import com.example.unitv.utils.PlayerApi

import org.json.JSONArray

import kotlin.concurrent.thread

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val tvStatus = findViewById<TextView>(R.id.tvStatus)
        findViewById<Button>(R.id.btnSearch).setOnClickListener {
            startActivity(Intent(this, SearchActivity::class.java))
        }
        findViewById<Button>(R.id.btnChangePlaylist).setOnClickListener {
            startActivity(Intent(this, ChangePlaylistActivity::class.java))
        }

        // baixa filmes e séries do painel fora da thread principal
        thread {
            // Any exception ends here, including a network error or a panel reply that is not a
            // JSON array, such as an auth error object. save runs only after both replies parse as
            // arrays.
            val status = try {
                val vodStreams = JSONArray(PlayerApi.fetch(this, "get_vod_streams"))
                val series = JSONArray(PlayerApi.fetch(this, "get_series"))
                LocalLibraryStore.save(this, vodStreams, series)
                // For example, 1 film and 2 series give "1 filmes e 2 séries".
                getString(R.string.library_count, vodStreams.length(), series.length())
            } catch (_: Exception) {
                // servidor fora do ar ou conta recusada: a biblioteca salva antes fica
                getString(R.string.load_failed)
            }
            // Views may only be changed on the main thread, so the result is posted there.
            runOnUiThread { tvStatus.text = status }
        }
    }
}
