/*
 * Lays out answer cells as a single row of squares. onLayout places the first count children left
 * to right, centered horizontally, each at most 100 px wide, with the row one spacing below the
 * top. onMeasure numbers visible children by index and routes their clicks through onClick to the
 * card listener. So setCount and setOnClickCard must be called before layout and clicks.
 */
package com.rensafen.kpopquiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class GroupButtonAnswer extends ViewGroup  implements View.OnClickListener {
    private int spacing = 10;
    private int cellSize = 100;
    private int count ;

    public GroupButtonAnswer(Context context) {
        super(context);
    }

    public GroupButtonAnswer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupButtonAnswer(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Number of children onLayout places; it is also the divisor for the cell size.
     */
    public void setCount(int count){
        this.count = count;
    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int width = r - l;

        // count must be positive and no larger than getChildCount(). Example: width 500, count 4,
        // spacing 10 gives (500-50)/4 = 112, capped to 100; offset = (500-440)/2 = 30; cells
        // start at 40, 150, 260, 370.
        cellSize = (width - (count+1) *spacing) / count;
        if(cellSize > 100) cellSize = 100;
        // horizontal offset that centers the row of cells
        int offset = (width - (cellSize + spacing)*count)/2;
        for (int i = 0; i < count; i++) {

            View v = getChildAt(i);

            int childL, childT, childR, childB;

            // Layout stops at the first GONE child, leaving it and all later children unplaced.
            if(v.getVisibility() == GONE)
                break;

            // The left edge is one spacing after the previous cell's right edge; the right edge is
            // the cell boundary at offset + (cellSize + spacing) * (i + 1).
            childL = offset + (spacing + cellSize) * i + spacing;
            childT = spacing;

            childR = offset + (cellSize + spacing) * (i + 1) ;
            childB = spacing + cellSize;

            v.layout(childL, childT, childR, childB);
        }
    }

    private GroupButtonAnswer.OnCardClickListener listener;

    public void setOnClickCard(GroupButtonAnswer.OnCardClickListener listener){
        this.listener = listener;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Ids run from 1 by child index, counting GONE children, and are reassigned on
                // every measure pass.
                child.setId(i + 1);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                child.setOnClickListener(this);
            }
        }

        // The group's own size comes from the inherited measure using the given specs, not from
        // its children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View view) {
        listener.onCardClick(view);
    }

    public interface OnCardClickListener{
        void onCardClick(View view);
    }
}
