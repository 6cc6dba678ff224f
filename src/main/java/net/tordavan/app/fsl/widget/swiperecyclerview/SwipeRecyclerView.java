/*
 * A RecyclerView that only passes its code and XML constructors through, so it behaves exactly
 * like RecyclerView; the two-argument constructor lets layouts declare it.
 */
package net.tordavan.app.fsl.widget.swiperecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list for rows that are swiped; its screens use it as a plain RecyclerView.
 */
public class SwipeRecyclerView extends RecyclerView {

    public SwipeRecyclerView(Context context) {
        super(context);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
