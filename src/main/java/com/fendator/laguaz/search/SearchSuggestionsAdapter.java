/*
 * Gives a search box its suggestions from the saved searches. textChange builds an in-memory
 * cursor of matching words; CursorAdapter then passes its rows to newView and bindView. A tap on a
 * row opens SearchFullActivity with that word as "query".
 */
package com.fendator.laguaz.search;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendator.laguaz.R;
import com.fendator.laguaz.bean.SearchObj;
import com.fendator.laguaz.db.DbSupport;
import com.renvinor.frame.object.BaseObject;

/**
 * The search box's suggestions: the kept searches that contain the typed text, newest first.
 * Picking one searches it again.
 */
public class SearchSuggestionsAdapter extends CursorAdapter {

    public SearchSuggestionsAdapter(Context context) {
        // Starts with no cursor: rows appear only after the first textChange.
        super(context, null, 0);
    }

    public void textChange(String text) {
        // Matching ignores case and outer spaces; null or blank text matches every saved word,
        // since any string contains "".
        String typed = text == null ? "" : text.trim().toLowerCase();
        // CursorAdapter needs an "_id" column, so ids are numbered 0, 1, 2 in match order.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", SearchObj.key_word});
        int id = 0;
        for (BaseObject key : DbSupport.getListKeySearch()) {
            String word = key.get(SearchObj.key_word);
            if (word != null && word.toLowerCase().contains(typed))
                cursor.addRow(new Object[]{id++, word});
        }
        // changeCursor also closes the cursor it replaces.
        changeCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
        ((ImageView) view.findViewById(R.id.imgIcon)).setImageResource(R.drawable.ic_timesearch);
        return view;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // The word is final so that the listener, set anew each time a recycled view is bound,
        // searches for this row's word.
        final String word = cursor.getString(cursor.getColumnIndexOrThrow(SearchObj.key_word));
        ((TextView) view.findViewById(R.id.tvTen)).setText(word);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent search = new Intent(context, SearchFullActivity.class);
                search.putExtra("query", word);
                context.startActivity(search);
            }
        });
    }
}
