/*
 * RecyclerView decoration that reserves a gap after every item but the last in getItemOffsets and
 * paints a filled rectangle into that gap in onDraw. Both methods convert the dp fields to pixels
 * using the view's density on every call. Setter changes therefore apply at the next layout and
 * draw.
 */
package com.nortavio.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin line between the rows of a RecyclerView. Height and margin are in dp; the orientation is
 * LinearLayoutManager.VERTICAL (lines under rows) or HORIZONTAL (lines right of items).
 */
public class RvDividerLine extends RecyclerView.ItemDecoration {
    /**
     * Any value other than LinearLayoutManager.VERTICAL is treated as horizontal.
     */
    private int orientation;
    private float dividerHeight = 1.0f;
    private float margin = 0.0f;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RvDividerLine(int orientation) {
        this.orientation = orientation;
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setDividerHeight(float dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public void setDividerColor(int color) {
        paint.setColor(color);
    }

    private float toPx(RecyclerView parent, float dp) {
        return dp * parent.getResources().getDisplayMetrics().density;
    }

    private boolean isLast(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // NO_POSITION, as for a row being removed, counts as last, so such rows get neither a gap
        // nor a line.
        return position == RecyclerView.NO_POSITION || position == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Rounded up so the gap is never thinner than the line: 1dp at density 1.5 is 1.5px and
        // reserves 2px.
        int size = (int) Math.ceil(toPx(parent, dividerHeight));
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        float size = toPx(parent, dividerHeight);
        // gap shortens the line at both ends by the margin, measured from the padded edges of the
        // list.
        float gap = toPx(parent, margin);
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Adding the bottom margin places the line in the offset just below the row, and
                // translationY keeps it moving with the row while it animates.
                float top = child.getBottom() + params.bottomMargin + child.getTranslationY();
                c.drawRect(parent.getPaddingLeft() + gap, top,
                        parent.getWidth() - parent.getPaddingRight() - gap, top + size, paint);
            } else {
                float left = child.getRight() + params.rightMargin + child.getTranslationX();
                c.drawRect(left, parent.getPaddingTop() + gap,
                        left + size, parent.getHeight() - parent.getPaddingBottom() - gap, paint);
            }
        }
    }
}
