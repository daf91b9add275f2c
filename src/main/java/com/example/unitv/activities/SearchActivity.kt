package com.example.unitv.activities

import adapters.SearchAdapter
import adapters.SearchHeader

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.unitv.R
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import com.example.unitv.utils.GridSpacingItemDecoration
import com.example.unitv.utils.LocalLibraryStore

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class SearchActivity : AppCompatActivity() {
    private lateinit var inputSearch: EditText
    private lateinit var rvSearchResult: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var searchAdapter: SearchAdapter

    private var allFilms: List<VodStream> = emptyList()
    private var allSeries: List<Series> = emptyList()

    // timer pra esperar o usuario parar de digitar
    private var searchTimer: Timer? = null
    private val debounceDelayMs = 300L

    // flag pra saber quando rolar a tela tem que esperar ate mostrar os resultados
    private var scrollPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        inputSearch = findViewById(R.id.etSearch)
        rvSearchResult = findViewById(R.id.rvSearchResults)
        tvEmpty = findViewById(R.id.tvNoResults)

        searchAdapter = SearchAdapter(
            { stream -> openVod(stream) },
            { series ->
                // clicou numa serie, abre tela de episodios
                val intent = Intent(this, SeriesDetailActivity::class.java)
                intent.putExtra("extra_series_id", series.seriesId)
                startActivity(intent)
            }
        )

        // vê se eh tablet (mais de 720dp) pra usar 6 colunas, senao 5
        val isTablet = resources.configuration.smallestScreenWidthDp >= 720
        // For example, smallestScreenWidthDp 720 gives 6 columns and 719 gives 5.
        val columns = if (isTablet) 6 else 5
        val layoutManager = GridLayoutManager(this, columns)
        
        // deixa o header ocupar a linha toda
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Headers take all `columns` spans so each section starts on its own row;
                // getOrNull returns 1 instead of throwing if the grid asks for a position outside
                // the current items.
                return if (searchAdapter.items.getOrNull(position) is SearchHeader) columns else 1
            }
        }

        rvSearchResult.layoutManager = layoutManager
        rvSearchResult.adapter = searchAdapter
        rvSearchResult.addItemDecoration(GridSpacingItemDecoration(columns))
        
        // deixa a lista receber foco pelo DPAD do controle
        rvSearchResult.isFocusable = true
        rvSearchResult.isFocusableInTouchMode = true

        // pega filmes e series do cache local
        allFilms = LocalLibraryStore.getVodStreams(this) ?: emptyList()
        allSeries = LocalLibraryStore.getSeries(this) ?: emptyList()

        // An empty query hides both the list and the "no results" text until something is typed.
        filterResults("")

        // se apertar a tecla de enter ou lupa no teclado, busca na hora e esconde o teclado
        inputSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard()
                // The pending debounce is cancelled so the same filter doesn't run again 300 ms
                // later; scrollPending is set first so this filter moves focus to the first
                // result.
                searchTimer?.cancel()
                scrollPending = true
                filterResults(inputSearch.text.toString())
                true
            } else {
                false
            }
        }

        // espera o usuario parar de digitar antes de filtrar
        inputSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The text is captured now, so the delayed filter uses what was typed when the
                // timer was scheduled.
                val text = s?.toString() ?: ""
                searchTimer?.cancel()
                // Each change cancels the previous timer, so filtering runs only once typing stops
                // for 300 ms. TimerTask runs off the UI thread, so the views are touched through
                // runOnUiThread.
                searchTimer = Timer().also {
                    it.schedule(object : TimerTask() {
                        override fun run() {
                            runOnUiThread { filterResults(text) }
                        }
                    }, debounceDelayMs)
                }
            }
        })

        inputSearch.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (rvSearchResult.visibility == View.VISIBLE) {
                            hideKeyboard()
                            
                            // força o foco pro primeiro card
                            rvSearchResult.scrollToPosition(0)
                            // post waits for the layout after scrollToPosition; before it,
                            // findViewByPosition(1) returns null and nothing gets focus.
                            rvSearchResult.post {
                                rvSearchResult.layoutManager?.findViewByPosition(1)?.let {
                                    it.isFocusable = true
                                    it.requestFocus()
                                }
                            }
                            true
                        } else {
                            false
                        }
                    }
                    // Returning true consumes the key, so Enter or center only closes the
                    // keyboard.
                    KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                        hideKeyboard()
                        true
                    }
                    else -> false
                }
            } else {
                false
            }
        }

        // esconde o teclado se o foco sair do campo de busca
        inputSearch.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                hideKeyboard()
            }
        }

        inputSearch.requestFocus()

        // botao "voltar" fecha a busca
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
    }

    override fun onDestroy() {
        // Cancelling here keeps a pending task from running filterResults after the activity is
        // destroyed.
        searchTimer?.cancel()
        super.onDestroy()
    }

    // esconde o teclado
    private fun hideKeyboard() {
        // Any exception is ignored, so hiding the keyboard never crashes the screen.
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(inputSearch.windowToken, 0)
        } catch (_: Exception) {}
    }

    // abre a tela de reprodução de filme
    private fun openVod(stream: VodStream) {
        val intent = Intent(this, VodPlayerActivity::class.java)
        intent.putExtra("extra_vod_name", stream.name)
        intent.putExtra("extra_vod_id", stream.streamId)
        intent.putExtra("extra_vod_ext", stream.containerExtension)
        startActivity(intent)
    }

    // filtra filmes e series pelo texto digitado
    private fun filterResults(query: String) {
        // Query and names are lowercased with the same locale, so matching ignores case; after
        // trim a whitespace-only query counts as empty.
        val q = query.trim().lowercase(Locale.getDefault())
        val combined = mutableListOf<Any>()

        // se a busca tá vazia, limpa a lista e esconde tudo
        if (q.isEmpty()) {
            searchAdapter.items = emptyList()
            searchAdapter.notifyDataSetChanged()
            rvSearchResult.visibility = View.GONE
            tvEmpty.visibility = View.GONE
            // Clearing the flag keeps an earlier Enter from moving focus on a later search.
            scrollPending = false
            return
        }

        // filtra os filmes que casam com a query
        val filteredFilms = allFilms.filter { it.name?.lowercase(Locale.getDefault())?.contains(q) == true }
        if (filteredFilms.isNotEmpty()) {
            // A header is added only when its section has matches, and films always come before
            // series. For example, 2 films and 0 series give [FILMES header, film1, film2].
            combined.add(SearchHeader("FILMES"))
            combined.addAll(filteredFilms)
        }

        // filtra as series
        val filteredSeries = allSeries.filter { it.name?.lowercase(Locale.getDefault())?.contains(q) == true }
        if (filteredSeries.isNotEmpty()) {
            combined.add(SearchHeader("SÉRIES"))
            combined.addAll(filteredSeries)
        }

        searchAdapter.items = combined
        searchAdapter.notifyDataSetChanged()
        val hasResults = combined.isNotEmpty()
        rvSearchResult.visibility = if (hasResults) View.VISIBLE else View.GONE
        tvEmpty.visibility = if (hasResults) View.GONE else View.VISIBLE

        if (scrollPending && hasResults) {
            rvSearchResult.post {
                rvSearchResult.layoutManager?.findViewByPosition(1)?.requestFocus()
            }
        }
        // The flag is cleared even when nothing matched, so focus only jumps for the search that
        // set it.
        scrollPending = false
    }
}
