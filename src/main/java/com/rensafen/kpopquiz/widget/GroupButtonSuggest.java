/*
 * Lays out twelve suggestion cells in two rows of six. onLayout splits the width into six square
 * cells with spacing on both sides. onMeasure numbers visible children and sends their clicks to
 * the card listener set by setOnClickCard.
 */
package com.rensafen.kpopquiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class GroupButtonSuggest extends ViewGroup implements View.OnClickListener {
    private int spacing = 10;

    public GroupButtonSuggest(Context context) {
        super(context);
    }

    public GroupButtonSuggest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupButtonSuggest(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // two rows of six cells, with spacing around each cell
        int cellsWidth = r - l - spacing * 7;

        // Example: width 670 leaves 600 for cells, so cellSize is 100; cell (0,1) spans 120 to 220
        // across, and row 1 spans 120 to 220 down.
        int cellSize = cellsWidth/6;
        for (int i = 0; i < 2; i++) {
            for(int j = 0; j < 6; j++){
                // Reads indices 0 to 11, so twelve children are expected unless a GONE one comes
                // first.
                View v = getChildAt(i*6+j);
                int childL, childT, childR, childB;
                // A GONE child ends the whole layout pass, leaving every later cell unplaced.
                if(v.getVisibility() == GONE)
                    return;
                childL = (j*(spacing + cellSize)) + spacing;
                childT = (i*(spacing + cellSize)) + spacing;

                childR = (j + 1) * (spacing + cellSize);
                childB = (i + 1) * (spacing +  cellSize);

                v.layout(childL, childT, childR, childB);
            }
        }

    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Ids run from 1 by child index and are reassigned on each measure pass.
                child.setId(i + 1);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                child.setOnClickListener(this);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    private GroupButtonSuggest.OnCardClickListener listener;

    public void setOnClickCard(GroupButtonSuggest.OnCardClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onCardClick(v);
    }

    public interface OnCardClickListener{
        void onCardClick(View v);
    }

}
