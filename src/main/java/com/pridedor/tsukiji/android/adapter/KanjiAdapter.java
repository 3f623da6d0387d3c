/*
 * Lists kanji rows and narrows them with a text filter that matches translations and romanised
 * readings. Three lists share the data: listRef keeps the order given to the constructor, list
 * holds the working order that shuffle and sort rewrite, and displayedList holds what the rows
 * show. Every change of order reruns the filter with its last constraint. Only publishResults, on
 * the UI thread, writes displayedList, so counts and items change when the pass finishes rather
 * than at once.
 */
package com.pridedor.tsukiji.android.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.utils.AppUtils;
import com.pridedor.tsukiji.database.entity.Kanji;
import com.pridedor.tsukiji.utils.KanaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KanjiAdapter extends BaseAdapter implements Filterable {

    private final Context context;

    /**
     * Order as given at construction, used by sort to undo a shuffle and by getTotalCount.
     */
    private final List<Kanji> listRef;
    private final List<Kanji> list;
    /**
     * Rows shown and counted by getCount, a subset of list kept in list's order.
     */
    private final List<Kanji> displayedList;
    private final KanjiFilter filter;
    private boolean hideTranslation;
    private TypedArray colorStatus;

    public KanjiAdapter(Context context, List<Kanji> list, boolean hideTranslation) {
        this.context = context;
        this.listRef = new ArrayList<>(list);
        this.list = new ArrayList<>(listRef);
        this.displayedList = new ArrayList<>(listRef);
        this.hideTranslation = hideTranslation;

        this.filter = new KanjiFilter();

        colorStatus = context.getResources().obtainTypedArray(R.array.item_status);
    }

    @Override
    public View getView(int position, View kanjiView, ViewGroup parent) {
        if (kanjiView == null) {
            kanjiView = View.inflate(context, R.layout.item_jlpt_kanji, null);
        }

        ViewHolder viewHolder = (ViewHolder) kanjiView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(context, kanjiView);
            kanjiView.setTag(viewHolder);
        }

        Kanji kanji = getItem(position);

        if (kanji != null) {
            viewHolder.lblKanji.setText(kanji.kanji);
            viewHolder.lblTranslation.setText(kanji.translation);
            viewHolder.imgStatus.setImageResource(kanji.selected ?
                    R.drawable.ic_favorite_white_18dp :
                    R.drawable.ic_favorite_outline_white_18dp);
            // learnStatus indexes the item_status colour array, and an index with no colour there
            // falls back to opaque white.
            viewHolder.imgStatus.setColorFilter(colorStatus.getColor(kanji.learnStatus, 0xFFFFFFFF));
            viewHolder.lblTranslation.setVisibility(hideTranslation ? View.GONE : View.VISIBLE);

            kanjiView.setActivated(kanji.checked);
        }

        return kanjiView;
    }

    @Override
    public int getCount() {
        return displayedList.size();
    }

    @Override
    public Kanji getItem(int position) {
        // Positions past the filtered count give null, which getView skips without binding.
        return position < getCount() ? displayedList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public KanjiFilter getFilter() {
        return this.filter;
    }

    public void shuffle() {
        // Locked so a filter pass never copies list while it changes.
        synchronized (list) {
            Collections.shuffle(list);
        }
        // The constraint is the one last filtered, or null before any filtering, so a shuffle
        // before a search shows every kanji.
        filter.filter(filter.constraint);
    }

    public void sort() {
        synchronized (list) {
            list.clear();
            list.addAll(listRef);
        }
        filter.filter(filter.constraint);
    }

    /**
     * Counts all kanji and ignores the filter, while getCount counts only the filtered rows.
     */
    public int getTotalCount() {
        return listRef.size();
    }

    public static final class ViewHolder {

        public final TextView lblKanji, lblTranslation;
        public final ImageView imgStatus;

        public ViewHolder(Context context, View convertView) {
            lblKanji = (TextView) convertView.findViewById(R.id.lbl_kanji);
            lblTranslation = (TextView) convertView.findViewById(R.id.lbl_translation);
            imgStatus = (ImageView) convertView.findViewById(R.id.img_status);

            lblKanji.setTypeface(AppUtils.getDefaultFont(context));
        }
    }

    //inner class for filtering
    public final class KanjiFilter extends Filter {

        /**
         * Last constraint received by performFiltering, kept so that shuffle and sort can reapply
         * the current search.
         */
        public CharSequence constraint;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            this.constraint = constraint;

            // This runs off the UI thread, so the matches go into a new list that publishResults
            // puts in displayedList on the UI thread.
            final List<Kanji> matches = new ArrayList<>();
            // The pass reads a copy, taken under the lock that shuffle and sort hold.
            final List<Kanji> source;
            synchronized (list) {
                source = new ArrayList<>(list);
            }
            if (constraint == null || constraint.length() == 0) {
                matches.addAll(source);
            } else {
                // Trimming turns a constraint of only spaces into "", which every string contains,
                // so it matches all kanji just like an empty one.
                String pattern = constraint.toString().toLowerCase().trim();

                for (Kanji kanji : source) {
                    // Checks the translation first, then on'yomi, then kun'yomi, and stops at the
                    // first hit. Readings are converted to romaji and lose their dots, so a
                    // reading rendered as "ta.beru" matches "taberu" or "abe".
                    boolean matched = kanji.translation.toLowerCase().contains(pattern);
                    if (!matched) {
                        matched = KanaUtils.toRomaji(kanji.onYomi).replaceAll("\\.", "").toLowerCase().contains(pattern);
                        if (!matched)
                            matched = KanaUtils.toRomaji(kanji.kunYomi).replaceAll("\\.", "").toLowerCase().contains(pattern);
                    }
                    if (matched)
                        matches.add(kanji);
                }
            }

            FilterResults results = new FilterResults();
            results.values = matches;
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clearing, refilling and notifying here on the UI thread keeps the list view's count
            // and its items in step.
            displayedList.clear();
            displayedList.addAll((List<Kanji>) results.values);
            KanjiAdapter.this.notifyDataSetChanged();
        }
    }
}
