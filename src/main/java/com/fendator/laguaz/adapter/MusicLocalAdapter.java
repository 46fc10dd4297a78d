/*
 * Shows a list of songs grouped under sticky headers, one section per leading letter of the title.
 * setMusic sorts the songs by title, splits them into Section objects and tells the sectioning
 * adapter to redraw; the count and bind callbacks then read those sections by index. Each
 * section's header shows its letter and each row shows a title and singer. A click on a row is
 * turned back into the song's index in the full sorted list before it reaches the listener, so
 * setOnItemClickListener must be called before any row can be clicked.
 */
package com.fendator.laguaz.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendator.laguaz.R;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.zakariya.stickyheaders.SectioningAdapter;

public class MusicLocalAdapter extends SectioningAdapter {

    Locale locale = Locale.getDefault();
    /**
     * The full sorted list, kept as the very list given to setMusic; click positions are indexes
     * into it.
     */
    ArrayList<BaseObject> listMusic = new ArrayList<>();
    ArrayList<Section> sections = new ArrayList<>();
    Listener.OnItemClickListener mItemClickListener;

    /**
     * Rebuilds all sections from scratch, so it can be called again with a new list; every title
     * must be non-empty because its first character is read.
     */
    public void setMusic(ArrayList<BaseObject> listMusic) {
        this.sections.clear();
        // Sorts in place, so the caller's own list is reordered too.
        Collections.sort(listMusic, new Comparator<BaseObject>() {
            @Override
            public int compare(BaseObject s1, BaseObject s2) {
                return s1.get(MusicObj.TITLE).compareToIgnoreCase(s2.get(MusicObj.TITLE));
            }
        });
        this.listMusic = listMusic;
        // The first character of the section being filled; an item whose first character differs
        // closes that section and opens a new one.
        char alpha = 0;
        Section currentSection = null;
        // Example: titles "beta", "Alpha", "apple" sort to Alpha, apple, beta, giving section "a"
        // with two songs and section "b" with one.
        for (BaseObject obj : listMusic) {
            // Case is folded here as in the sort, so "Alpha" and "apple" land in the same section.
            if (obj.get(MusicObj.TITLE).toLowerCase().charAt(0) != alpha) {
                if (currentSection != null)
                    this.sections.add(currentSection);
                currentSection = new Section();
                alpha = obj.get(MusicObj.TITLE).toLowerCase().charAt(0);
                currentSection.alpha = String.valueOf(alpha);
            }
            if (currentSection != null)
                currentSection.listMusic.add(obj);
        }
        // On an empty list currentSection is still null here, and no section is stored.
        if (currentSection != null)
            this.sections.add(currentSection);
        // Without this the adapter would keep its old section and item counts.
        notifyAllSectionsDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, in sorted order.
     */
    public ArrayList<BaseObject> getAll() {
        return listMusic;
    }

    @Override
    public int getNumberOfSections() {
        return sections.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        int i = 0;
        try {
            Section s = sections.get(sectionIndex);
            i = s.listMusic.size();
        } catch (Exception e) {

        }
        return i;
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        return true;
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_baihat_local, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_music_header, parent, false);
        return new HeaderViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, int sectionIndex, final int itemIndex, int itemType) {
        // sectionIndex is the index of the section we are populating
        // itemIndex is this item's index within that section
        Section s = sections.get(sectionIndex);
        if (listMusic != null) {
            ItemViewHolder vh = (ItemViewHolder) viewHolder;
            final BaseObject object = s.listMusic.get(itemIndex);
            String casy = object.get(MusicObj.CASY);
            vh.tvTen.setText(object.get(MusicObj.TITLE));
            vh.tvCaSy.setText(casy);
            // The divider under a row is hidden only for the last song of its section.
            if (itemIndex < s.listMusic.size() - 1)
                vh.line.setVisibility(View.VISIBLE);
            else
                vh.line.setVisibility(View.GONE);
            // The click handler captures this row's object, so a recycled holder reports the song
            // it was last bound to.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemClickListener.onItemClick(view, getPositionSelected(object));
                }
            });
        }
    }

    /**
     * Scans the full list for the first entry with the same ID as the object; if none matches it
     * returns 0, the first song.
     */
    public int getPositionSelected(BaseObject object) {
        for (int i = 0; i < listMusic.size(); i++) {
            if (object.get(MusicObj.ID) == listMusic.get(i).get(MusicObj.ID)) {
                return i;
            }
        }
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
        // Any failure while binding is swallowed, leaving the header's previous text in place.
        try {
            Section s = sections.get(sectionIndex);
            HeaderViewHolder hvh = (HeaderViewHolder) viewHolder;

            hvh.titleTextView.setText(s.alpha);
        } catch (Exception e) {

        }
    }

    /**
     * Upper-cases the first character with the default locale; null or empty input gives "".
     */
    private String capitalize(String s) {
        return s != null && s.length() > 0 ? s.substring(0, 1).toUpperCase(locale) + s.substring(1) : "";
    }

    /**
     * Builds a string of the given number of spaces; zero or a negative count gives "".
     */
    private String pad(int spaces) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < spaces; i++) {
            b.append(' ');
        }
        return b.toString();
    }

    public class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {
        TextView titleTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
        }

    }

    public class ItemViewHolder extends SectioningAdapter.ItemViewHolder {
        TextView tvTen, tvCaSy;
        View line;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvTen = (TextView) itemView.findViewById(R.id.tvTen);
            tvCaSy = (TextView) itemView.findViewById(R.id.tvCaSy);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * One letter group: alpha is the lower-cased first character and listMusic holds its songs in
     * sorted order.
     */
    private class Section {
        String alpha;
        ArrayList<BaseObject> listMusic = new ArrayList<>();
    }

    /**
     * Must be set before rows are clicked, as the row handler calls it without a null check.
     */
    public void setOnItemClickListener(Listener.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

}
