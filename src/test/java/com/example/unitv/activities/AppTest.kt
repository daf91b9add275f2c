/*
 * Robolectric tests that drive the activities end to end, seeding the "UnitVPrefs" account and the
 * LocalLibraryStore files directly. Network screens talk to a local HttpServer whose address
 * startPanel saves as the account. Their threads are awaited with waitUntil, which also drains the
 * main looper so runOnUiThread work runs. Navigation is checked through the intents recorded by
 * the activity shadows.
 */
package com.example.unitv.activities

import adapters.SearchAdapter
import adapters.SearchHeader

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import android.widget.VideoView

import androidx.recyclerview.widget.RecyclerView

import com.example.unitv.R
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import com.example.unitv.utils.LocalLibraryStore
import com.sun.net.httpserver.HttpServer

import org.json.JSONArray
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * This is the same preferences file the app reads, so tests can seed and inspect the account
     * directly.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("UnitVPrefs", 0)
    private val looper = shadowOf(Looper.getMainLooper())

    /**
     * commit writes synchronously, so an activity built right afterwards sees the account.
     */
    private fun saveAccount(baseUrl: String) =
        prefs.edit().putString("baseUrl", baseUrl).putString("username", "u").putString("password", "p").commit()

    // painel em 127.0.0.1: só a conta u/p recebe a resposta de cada action
    private fun startPanel(vararg answers: Pair<String, String>) = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") {
            // Only the exact u/p query strips down to a known action. Any other password leaves
            // the prefix in place, the lookup misses and the auth-0 object is sent, which is not a
            // JSON array.
            val action = it.requestURI.toString().removePrefix("/player_api.php?username=u&password=p&action=")
            val body = (answers.toMap()[action] ?: """{"user_info":{"auth":0}}""").toByteArray()
            it.sendResponseHeaders(200, body.size.toLong())
            it.responseBody.use { out -> out.write(body) }
        }
        start()
        saveAccount("http://127.0.0.1:${address.port}/")
    }

    // espera a thread de rede e o runOnUiThread
    private fun waitUntil(condition: () -> Boolean) = repeat(250) {
        if (!condition()) Thread.sleep(20)
        looper.idle()
    }

    /**
     * nextStartedActivity removes the intent it returns from the shadow's queue, so each call sees
     * only starts that have not been read yet.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    private fun <T : View> Activity.view(id: Int) = findViewById<T>(id)

    @Test
    fun splashRoutesBySavedAccount() {
        // An empty base URL must lead to ChangePlaylistActivity and any saved URL to MainActivity;
        // the splash finishes in both cases.
        for ((baseUrl, next) in listOf("" to ChangePlaylistActivity::class, "http://h" to MainActivity::class)) {
            saveAccount(baseUrl)
            val splash = buildActivity(SplashActivity::class.java).setup().get()
            assertEquals(next.java.name, started(splash))
            assertTrue(splash.isFinishing)
        }
    }

    @Test
    fun isTvDeviceInTelevisionModeOnly() {
        // A new activity is built on every call, so it picks up the television qualifier set
        // later.
        val isTv = { SplashActivity.isTvDevice(buildActivity(SplashActivity::class.java).create().get()) }
        assertFalse(isTv())
        RuntimeEnvironment.setQualifiers("+television")
        assertTrue(isTv())
    }

    @Test
    fun navigateAfterDelayOpensMainAfter1200ms() {
        val splash = buildActivity(SplashActivity::class.java).create().get()
        // Throws away whatever the splash started on create, so only the delayed start is checked.
        started(splash)
        SplashActivity.navigateAfterDelay(splash)
        looper.idleFor(Duration.ofMillis(1199))
        assertNull(started(splash))
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(MainActivity::class.java.name, started(splash))
    }

    @Test
    fun playlistShowsQrAndSavesOnlyAWholeAccount() {
        val playlist = buildActivity(ChangePlaylistActivity::class.java).setup().get()
        val qr = playlist.view<WebView>(R.id.qrCodeView)
        assertEquals("https://qr-service.example/ibo4/api/qr.php", shadowOf(qr).lastLoadedUrl)
        assertFalse(qr.isFocusable)

        playlist.view<TextView>(R.id.etServerUrl).text = " http://h"
        playlist.view<TextView>(R.id.etUsername).text = "u"
        // A password of one space trims to empty, so nothing is saved and the fill_all_fields
        // toast appears; "p " then saves all three values trimmed.
        for (password in listOf(" ", "p ")) {
            playlist.view<TextView>(R.id.etPassword).text = password
            playlist.view<View>(R.id.btnSave).performClick()
            assertEquals(password == " ", prefs.all.isEmpty())
        }
        assertEquals(app.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast())
        assertEquals(mapOf("baseUrl" to "http://h", "username" to "u", "password" to "p"), prefs.all)
        assertEquals(MainActivity::class.java.name, started(playlist))
    }

    @Test
    fun mainLoadsLibraryAndKeepsItWhenRefused() {
        startPanel("get_vod_streams" to """[{"stream_id":1,"name":"F","container_extension":"mp4"}]""", "get_series" to "[{},{}]")
        // The second round uses password x, so the panel refuses it and the status shows
        // load_failed. The checks that follow prove the first round's library was kept.
        for ((password, status) in listOf("p" to "1 filmes e 2 séries", "x" to app.getString(R.string.load_failed))) {
            prefs.edit().putString("password", password).commit()
            val tvStatus = buildActivity(MainActivity::class.java).setup().get().view<TextView>(R.id.tvStatus)
            // The status starts as the loading text and changes once the thread posts its result.
            waitUntil { tvStatus.text != app.getString(R.string.loading) }
            assertEquals(status, tvStatus.text)
            assertEquals(VodStream(1, "F", "mp4"), LocalLibraryStore.getVodStreams(app)!!.single())
            assertEquals(2, LocalLibraryStore.getSeries(app)!!.size)
        }
    }

    /**
     * Sets the query, fires the keyboard search action and drains the posted work.
     */
    private fun SearchActivity.find(query: String) = apply {
        view<TextView>(R.id.etSearch).apply { text = query }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        looper.idle()
    }

    private fun search(query: String): SearchActivity {
        // Seeds one film, "Matrix", and two series: "matrix 2" with id 7 and "Up" with id 8.
        LocalLibraryStore.save(app, JSONArray("""[{"stream_id":1,"name":"Matrix","container_extension":"mp4"}]"""),
            JSONArray("""[{"series_id":7,"name":"matrix 2"},{"series_id":8,"name":"Up"}]"""))
        return buildActivity(SearchActivity::class.java).setup().get().find(query)
    }

    /**
     * Clicks the bound card at position and returns the intent it started.
     */
    private fun Activity.clickResult(position: Int) = shadowOf(this).run {
        view<RecyclerView>(R.id.rvSearchResults).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        nextStartedActivity
    }

    @Test
    fun searchFiltersByNameInSections() {
        // The upper-case query still matches both Matrix entries, and "Up" is left out; each
        // section opens with its header.
        val search = search("MATRIX")
        val items = (search.view<RecyclerView>(R.id.rvSearchResults).adapter as SearchAdapter).items
        assertEquals(listOf("FILMES", VodStream(1, "Matrix", "mp4"), "SÉRIES", Series(7, "matrix 2")), items.map { (it as? SearchHeader)?.title ?: it })
        // A query with no match hides the list and shows tvNoResults; a blank query hides both.
        for ((query, noResults) in listOf("zzz" to View.VISIBLE, " " to View.GONE)) {
            search.find(query)
            assertEquals(listOf(View.GONE, noResults), listOf(R.id.rvSearchResults, R.id.tvNoResults).map { search.view<View>(it).visibility })
        }
    }

    @Test
    fun filmResultPlaysItsStream() {
        saveAccount("http://h")
        // Position 1 is the film card right after the FILMES header.
        val intent = search("matrix").clickResult(1)
        assertEquals(listOf("Matrix", 1, "mp4"), listOf(intent.getStringExtra("extra_vod_name"), intent.getIntExtra("extra_vod_id", 0), intent.getStringExtra("extra_vod_ext")))
        val player = buildActivity(VodPlayerActivity::class.java, intent).setup().get()
        assertEquals("Matrix", player.title)
        assertEquals("http://h/movie/u/p/1.mp4", shadowOf(player.view<VideoView>(R.id.videoView)).videoURIString)
    }

    @Test
    fun seriesResultListsItsEpisodes() {
        startPanel("get_series_info&series_id=7" to """{"episodes":{"1":[{"episode_num":1,"title":"A"}],"2":[{"episode_num":3,"title":"B"}]}}""")
        // No film contains "2", so position 1 is the "matrix 2" card after the SÉRIES header, and
        // its intent opens the detail screen for series 7.
        val detail = buildActivity(SeriesDetailActivity::class.java, search("2").clickResult(1)).setup().get()
        val episodes = detail.view<ListView>(R.id.lvEpisodes)
        waitUntil { episodes.adapter != null }
        assertEquals("matrix 2", detail.title)
        // Episodes from both seasons appear as one flat list, in season order.
        assertEquals(listOf("T1 E1 - A", "T2 E3 - B"), List(episodes.adapter.count) { episodes.adapter.getItem(it) })
    }
}
