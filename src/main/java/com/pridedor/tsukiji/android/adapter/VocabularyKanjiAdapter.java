/*
 * Shows the kanji that make up a word, one row per kanji with its on and kun readings and its
 * translation. The adapter starts empty and is filled through ArrayAdapter's own add methods.
 * getView builds each row from KanjiFragment's reading formatters and the user's romaji
 * preference.
 */
package com.pridedor.tsukiji.android.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.fragment.kanji.KanjiFragment;
import com.pridedor.tsukiji.android.utils.AppUtils;
import com.pridedor.tsukiji.database.entity.Kanji;

public class VocabularyKanjiAdapter extends ArrayAdapter<Kanji> {

    public VocabularyKanjiAdapter(Context context) {
        super(context, R.layout.item_vocabulary_kanji);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = View.inflate(getContext(), R.layout.item_vocabulary_kanji, null);

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(getContext(), view);
            view.setTag(viewHolder);
        }

        Kanji kanji = getItem(position);
        viewHolder.lblKanji.setText(kanji.kanji);
        // Romaji is included unless the hideRomaji preference is set, and the preference is read
        // on every bind, so a change shows on the next redraw. The formatters separate readings
        // with "<br/>". Replacing it with ", " lists them inline, e.g. "a<br/>b" becomes "a, b",
        // before the HTML is parsed.
        viewHolder.lblOnyomi.setText(Html.fromHtml(
                KanjiFragment.getFormattedOnYomi(kanji, !AppUtils.userPreferences.hideRomaji().get())
                        .replaceAll("<br/>", ", ")));
        viewHolder.lblKunyomi.setText(Html.fromHtml(
                KanjiFragment.getFormattedKunYomi(kanji, !AppUtils.userPreferences.hideRomaji().get(), false)
                        .replaceAll("<br/>", ", ")));
        viewHolder.lblTranslation.setText(kanji.translation);

        return view;
    }

    public static class ViewHolder {
        public final TextView lblKanji;
        public final TextView lblOnyomi;
        public final TextView lblKunyomi;
        public final TextView lblTranslation;

        public ViewHolder(Context context, View vocabularyView) {
            lblKanji = (TextView) vocabularyView.findViewById(R.id.lbl_kanji);
            lblOnyomi = (TextView) vocabularyView.findViewById(R.id.lbl_onyomi);
            lblKunyomi = (TextView) vocabularyView.findViewById(R.id.lbl_kunyomi);
            lblTranslation = (TextView) vocabularyView.findViewById(R.id.lbl_translation);

            lblKanji.setTypeface(AppUtils.getDefaultFont(context));
            lblOnyomi.setTypeface(AppUtils.getDefaultFont(context));
            lblKunyomi.setTypeface(AppUtils.getDefaultFont(context));
        }
    }
}
