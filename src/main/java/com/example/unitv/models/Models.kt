/*
 * Plain value types that LocalLibraryStore rebuilds from the stored panel JSON.
 */
package com.example.unitv.models

// filme e série como vêm do painel (get_vod_streams, get_series)
data class VodStream(val streamId: Int, val name: String?, val containerExtension: String?)

data class Series(val seriesId: Int, val name: String?)
