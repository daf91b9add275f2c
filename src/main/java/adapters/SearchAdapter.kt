/*
 * Shows section headers and film or series entries as one mixed list, every row being a TextView.
 * getItemViewType returns the layout resource id itself, so onCreateViewHolder can inflate the
 * view type directly. onBindViewHolder then picks the text and the click callback from the item's
 * runtime type. Callers replace items as a whole and must notify the adapter themselves, since the
 * property has no setter logic.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.unitv.R
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream

// título de uma seção da busca (FILMES, SÉRIES)
class SearchHeader(val title: String)

// cabeçalhos e cards com o nome; o card chama onFilm ou onSeries
class SearchAdapter(
    private val onFilm: (VodStream) -> Unit,
    private val onSeries: (Series) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds SearchHeader, VodStream or Series values; any other type gets the card layout and is
     * bound with no text.
     */
    var items: List<Any> = emptyList()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) =
        if (items[position] is SearchHeader) R.layout.item_search_header else R.layout.item_search_card

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        // An anonymous holder is enough because binding reads itemView directly and has no child
        // views to cache.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast assumes the root of both layouts is a TextView.
        val view = holder.itemView as TextView
        when (val item = items[position]) {
            is SearchHeader -> view.text = item.title
            is VodStream -> {
                view.text = item.name
                // The listener is set again on every bind, so a recycled card always calls back
                // with its current item.
                view.setOnClickListener { onFilm(item) }
            }
            is Series -> {
                view.text = item.name
                view.setOnClickListener { onSeries(item) }
            }
        }
    }
}
