/*
 * Click callback that gives the RecyclerView and the position of the clicked item.
 */
package com.quavirex.payviceforagents.callbacks;

import android.support.v7.widget.RecyclerView;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(RecyclerView view, int position);
}
