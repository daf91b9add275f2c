/*
 * Lists the episodes of the series whose id arrives in the "extra_series_id" extra. The title
 * comes from the locally stored series list. A background thread then fetches get_series_info,
 * flattens every season's episode array into text rows and hands them to the ListView on the main
 * thread. Any failure shows a load_failed toast instead.
 */
package com.example.unitv.activities

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.unitv.R
import com.example.unitv.utils.LocalLibraryStore
import com.example.unitv.utils.PlayerApi

import org.json.JSONObject

import kotlin.concurrent.thread

class SeriesDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series_detail)

        // A missing extra reads as 0.
        val seriesId = intent.getIntExtra("extra_series_id", 0)
        // The title is null when nothing is stored yet or no stored series has this id.
        title = LocalLibraryStore.getSeries(this)?.find { it.seriesId == seriesId }?.name
        val lvEpisodes = findViewById<ListView>(R.id.lvEpisodes)

        // episódios vêm do painel agrupados por temporada
        thread {
            try {
                // The series_id parameter rides inside the action text, which fetch appends after
                // action=.
                val seasons = JSONObject(PlayerApi.fetch(this, "get_series_info&series_id=$seriesId"))
                    .getJSONObject("episodes")
                val rows = mutableListOf<String>()
                // Each key of "episodes" is a season number that maps to an array of episode
                // objects.
                for (season in seasons.keys()) {
                    val episodes = seasons.getJSONArray(season)
                    for (i in 0 until episodes.length()) {
                        val episode = episodes.getJSONObject(i)
                        // Season "2" with {"episode_num":3,"title":"B"} gives "T2 E3 - B"; a
                        // missing number becomes 0 and a missing title an empty string.
                        rows.add("T$season E${episode.optInt("episode_num")} - ${episode.optString("title")}")
                    }
                }
                runOnUiThread {
                    lvEpisodes.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
                }
            } catch (_: Exception) {
                runOnUiThread { Toast.makeText(this, R.string.load_failed, Toast.LENGTH_LONG).show() }
            }
        }
    }
}
