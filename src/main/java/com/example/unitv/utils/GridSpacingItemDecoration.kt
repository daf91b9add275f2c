/*
 * Gives a grid RecyclerView equal gaps between columns and at both side edges, plus a gap below
 * every item. Each item's left and right insets are split according to its span index, so every
 * column ends up the same width.
 */
package com.example.unitv.utils

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

// espaço igual entre as colunas da grade e nas bordas
class GridSpacingItemDecoration(private val columns: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The gap is 12dp converted to pixels for the screen density.
        val spacing = (12 * parent.resources.displayMetrics.density).toInt()
        // This cast requires the RecyclerView to use a GridLayoutManager.
        val params = view.layoutParams as GridLayoutManager.LayoutParams
        // cada coluna tira da esquerda o que a anterior pôs à direita
        outRect.left = spacing - params.spanIndex * spacing / columns
        // With 3 columns and 12px: span 0 gets left 12 and right 4, span 1 gets 8 and 8, span 2
        // gets 4 and 12, so each gap between columns is 12.
        outRect.right = (params.spanIndex + params.spanSize) * spacing / columns
        // Only the bottom is set, so the first row has no gap above it.
        outRect.bottom = spacing
    }
}
