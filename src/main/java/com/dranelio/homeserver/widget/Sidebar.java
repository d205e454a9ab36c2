package com.dranelio.homeserver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A vertical strip of the initials A-Z. Touching or sliding over an initial scrolls the list to
 * the first row of that initial, as the list's adapter (a SectionIndexer) places it.
 */
public class Sidebar extends View {

    /**
     * Both onDraw and onTouchEvent split the height into this many equal slots, in this order.
     */
    private static final String[] INITIALS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private ListView mListView;
    private Paint mPaint;

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xFF666666);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The list's adapter may be set later; it is looked up at each touch.
     */
    public void setListView(ListView listView) {
        mListView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = getHeight() / (float) INITIALS.length;
        // The text fits within 80% of the slot height and 80% of the view width, whichever is
        // smaller.
        mPaint.setTextSize(Math.min(slot * 0.8f, getWidth() * 0.8f));
        float x = getWidth() / 2f;
        // Each initial is centred vertically in its slot.
        float offset = slot / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
        for (int i = 0; i != INITIALS.length; i++) {
            canvas.drawText(INITIALS[i], x, slot * i + offset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // This is the slot under the finger. With a 520 px height, y = 370 gives 370 / 520 ×
            // 26 = 18.5, so index 18, "S".
            int index = (int) (event.getY() / getHeight() * INITIALS.length);
            // A slide can leave the view, giving a y above the top or past the bottom; the index
            // is clamped to A or Z.
            index = Math.max(0, Math.min(index, INITIALS.length - 1));
            jumpTo(INITIALS[index]);
        }
        // Claiming every event keeps the MOVE events of a slide coming after DOWN.
        return true;
    }

    private void jumpTo(String initial) {
        if (mListView == null) {
            return;
        }
        ListAdapter adapter = mListView.getAdapter();
        // A list with header or footer views wraps its adapter, and the wrapper is not a
        // SectionIndexer.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] sections = indexer.getSections();
        for (int i = 0; i != sections.length; i++) {
            // Sections match by toString, ignoring case, and the first match wins. Null sections
            // are skipped, and an initial with no section leaves the list where it is.
            if (sections[i] != null && initial.equalsIgnoreCase(sections[i].toString())) {
                // Rows of the adapter start after the list's header views.
                mListView.setSelection(indexer.getPositionForSection(i)
                        + mListView.getHeaderViewsCount());
                return;
            }
        }
    }
}
