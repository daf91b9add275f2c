/*
 * Stores the panel's raw film and series arrays as two files in the app's private files directory
 * and rebuilds typed lists when they are read. Each getter reads its file fresh on every call,
 * with no caching. Missing fields become 0 or an empty string through optInt and optString.
 */
package com.example.unitv.utils

import android.content.Context

import com.example.unitv.models.Series
import com.example.unitv.models.VodStream

import org.json.JSONArray
import org.json.JSONObject

import java.io.File

// filmes e séries da playlist guardados no aparelho, no json do painel
object LocalLibraryStore {

    fun save(context: Context, vodStreams: JSONArray, series: JSONArray) {
        // Both files are overwritten as a whole on every save.
        File(context.filesDir, "vod_streams.json").writeText(vodStreams.toString())
        File(context.filesDir, "series.json").writeText(series.toString())
    }

    fun getVodStreams(context: Context): List<VodStream>? = read(context, "vod_streams.json") {
        VodStream(it.optInt("stream_id"), it.optString("name"), it.optString("container_extension"))
    }

    fun getSeries(context: Context): List<Series>? = read(context, "series.json") {
        Series(it.optInt("series_id"), it.optString("name"))
    }

    // null enquanto nada foi salvo
    private fun <T> read(context: Context, fileName: String, item: (JSONObject) -> T): List<T>? {
        val file = File(context.filesDir, fileName)
        // Null separates "never saved" from a saved but empty library, which gives an empty list.
        if (!file.exists()) return null
        val array = JSONArray(file.readText())
        // The list keeps the array order; an element that is not an object makes getJSONObject
        // throw.
        return List(array.length()) { item(array.getJSONObject(it)) }
    }
}
