package com.quavirex.payviceforagents.util

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/** Asks for the next page once the list is scrolled to its last row, unless loading or on the last page. */
abstract class PaginationScrollListiner(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val total = layoutManager.itemCount
        val first = layoutManager.findFirstVisibleItemPosition()
        if (total > 0 && first >= 0 && first + layoutManager.childCount >= total && !isLoading() && !isLastPage()) {
            loadMoreItems()
        }
    }

    abstract fun loadMoreItems()

    abstract fun isLastPage(): Boolean

    abstract fun isLoading(): Boolean
}
