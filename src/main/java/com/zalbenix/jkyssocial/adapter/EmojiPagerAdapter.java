/*
 * Builds the emoji panel as swipeable pages: getCount splits EmojiConstants.EmojiCodeList into
 * pages of PAGE_SIZE, and instantiateItem lays each page out as a seven-column grid whose last
 * cell is the delete key. A tap reaches the EmojiInputListener given to the constructor, as
 * insertEmoji with the tapped emoji or deleteEmoji for the last cell.
 */
package com.zalbenix.jkyssocial.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zalbenix.jkyssocial.common.util.EmojiConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel of the publish screens: pages of 20 emoji with a delete key as the last cell.
 */
public class EmojiPagerAdapter extends PagerAdapter {
    private static final int PAGE_SIZE = 20;
    private static final String DELETE_KEY = "\u232B";
    private Context context;
    private EmojiInputListener listener;

    public EmojiPagerAdapter(Context context, EmojiInputListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Rounds up: 45 emoji give (45 + 19) / 20 = 3 pages of 20, 20 and 5; an empty list gives
        // no pages.
        return (EmojiConstants.EmojiCodeList.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int from = position * PAGE_SIZE;
        int to = Math.min(from + PAGE_SIZE, EmojiConstants.EmojiCodeList.size());
        // Copied because adding to a subList view would insert the delete key into EmojiCodeList
        // itself.
        final List<String> cells = new ArrayList<>(EmojiConstants.EmojiCodeList.subList(from, to));
        cells.add(DELETE_KEY);
        GridView grid = new GridView(context);
        // Seven columns fit a full page's 21 cells in three rows.
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cells) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = super.getView(position, convertView, parent);
                ((TextView) cell).setGravity(Gravity.CENTER);
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The delete key is always the last cell, so on a last page of 5 emoji index 5
                // deletes.
                if (index == cells.size() - 1) {
                    listener.deleteEmoji();
                } else {
                    listener.insertEmoji(cells.get(index));
                }
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface EmojiInputListener {
        void insertEmoji(String emoji);

        void deleteEmoji();
    }
}
