/*
 * Rows are rebuilt from itemList on every commit: the layout is emptied, then each item becomes a
 * row view tagged with its index, with a 1-pixel divider between neighbours. The click listener is
 * read when a row is tapped, not when it is built, so setClickListener may come before or after
 * commit. Items added later stay off screen until the next commit; clear empties both the list and
 * the layout.
 */
package com.pribenor.syzg.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribenor.syzg.modal.table.IListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical group of rows (icon, title, optional subtitle), built in code. Rows are added with
 * addBasicItem and shown by commit; a tapped row reports its index, which is the order in which
 * it was added.
 */
public class UITableView extends LinearLayout {

    /**
     * Receives the tapped row's index, its position among the added items.
     */
    public interface ClickListener {
        void onClick(int index);
    }

    /**
     * One row: icon drawable id, title and optional subtitle.
     */
    public static class BasicItem implements IListItem {
        private final int drawable;
        private final String title;
        private final String subtitle;
        /**
         * Rows start clickable; setClickable(false) before commit gives a row with no click
         * handler.
         */
        private boolean clickable = true;

        public BasicItem(int drawable, String title, String subtitle) {
            this.drawable = drawable;
            this.title = title;
            this.subtitle = subtitle;
        }

        public int getDrawable() {
            return drawable;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        @Override
        public void setClickable(boolean isClickable) {
            this.clickable = isClickable;
        }

        @Override
        public boolean isClickable() {
            return clickable;
        }
    }

    /**
     * Source for commit; an item's position here is the index its row reports and carries as its
     * tag.
     */
    private final List<IListItem> itemList = new ArrayList<IListItem>();
    private ClickListener clickListener;

    public UITableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addBasicItem(int drawable, String title) {
        itemList.add(new BasicItem(drawable, title, null));
    }

    public void addBasicItem(int drawable, String title, String subtitle) {
        itemList.add(new BasicItem(drawable, title, subtitle));
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Removes the items and the rows already shown.
     */
    public void clear() {
        itemList.clear();
        removeAllViews();
    }

    /**
     * Shows one row per added item, replacing rows shown before.
     */
    public void commit() {
        removeAllViews();
        for (int i = 0; i < itemList.size(); i++) {
            // Dividers go only between rows: three items give row, divider, row, divider, row,
            // five child views, so child view 2 is the row of item 1.
            if (i > 0) {
                addView(createDivider());
            }
            addView(createRow(itemList.get(i), i));
        }
    }

    private View createRow(IListItem item, final int index) {
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dp(48));
        row.setPadding(dp(12), dp(8), dp(12), dp(8));
        row.setBackground(createRowBackground());
        // The index tag lets outside code find a row with findViewWithTag(index), since child
        // positions include dividers.
        row.setTag(index);
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Only BasicItem gets an icon and texts; any other IListItem yields an empty row with just
        // the background and click handling.
        if (item instanceof BasicItem) {
            BasicItem basicItem = (BasicItem) item;

            ImageView image = new ImageView(context);
            image.setImageResource(basicItem.getDrawable());
            LayoutParams imageParams = new LayoutParams(dp(32), dp(32));
            imageParams.rightMargin = dp(12);
            row.addView(image, imageParams);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);

            TextView title = new TextView(context);
            title.setText(basicItem.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTextColor(Color.BLACK);
            texts.addView(title);

            if (basicItem.getSubtitle() != null) {
                TextView subtitle = new TextView(context);
                subtitle.setText(basicItem.getSubtitle());
                subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                subtitle.setTextColor(Color.GRAY);
                texts.addView(subtitle);
            }
            // Width 0 with weight 1 lets the text column take all the width left after the icon.
            row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }

        if (item.isClickable()) {
            row.setClickable(true);
            // index is captured per row; clickListener is the field read at tap time, and a null
            // listener makes taps do nothing.
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(index);
                    }
                }
            });
        }
        return row;
    }

    private View createDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        // One pixel high whatever the density.
        divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        return divider;
    }

    private StateListDrawable createRowBackground() {
        StateListDrawable background = new StateListDrawable();
        // State order matters: the first matching set wins and the empty set matches every state,
        // so the pressed colour must be added first.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.rgb(0xE8, 0xE8, 0xE8)));
        background.addState(new int[]{}, new ColorDrawable(Color.WHITE));
        return background;
    }

    private int dp(int value) {
        // Rounds dp times density to pixels; e.g. 48 dp at density 1.5 gives 72 and 12 dp gives
        // 18.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
