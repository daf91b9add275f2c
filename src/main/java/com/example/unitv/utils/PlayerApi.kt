/*
 * Builds panel addresses from the account stored in "UnitVPrefs". fetch makes a blocking GET to
 * player_api.php for one action and returns the body as text. movieUrl only builds a stream
 * address and does no network work. Both read the preferences on every call, so an account saved
 * by ChangePlaylistActivity applies to the next request.
 */
package com.example.unitv.utils

import android.content.Context
import android.net.Uri

import java.net.URL

// endereços do painel da conta salva pela tela de playlist
object PlayerApi {

    // resposta da player_api; roda fora da thread principal
    fun fetch(context: Context, action: String): String {
        val (baseUrl, username, password) = account(context)
        // readText blocks and throws on network errors. action is appended as given, so callers
        // can add extra parameters such as "&series_id=7".
        return URL("$baseUrl/player_api.php?username=$username&password=$password&action=$action").readText()
    }

    // stream do filme: {baseUrl}/movie/U/P/{id}.{ext}
    fun movieUrl(context: Context, streamId: Int, extension: String?): String {
        val (baseUrl, username, password) = account(context)
        return "$baseUrl/movie/$username/$password/$streamId.$extension"
    }

    private fun account(context: Context): List<String> {
        val prefs = context.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        return listOf(
            prefs.getString("baseUrl", "")!!.trimEnd('/'),
            Uri.encode(prefs.getString("username", "")),
            Uri.encode(prefs.getString("password", ""))
        )
    }
}
