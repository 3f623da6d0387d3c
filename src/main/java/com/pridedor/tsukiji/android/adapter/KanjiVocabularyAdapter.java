/*
 * Lists the words that contain one kanji, reusing the vocabulary row and drawing that kanji in the
 * accent colour wherever it appears in each word.
 */
package com.pridedor.tsukiji.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.View;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.database.entity.Kanji;
import com.pridedor.tsukiji.database.entity.Vocabulary;

public class KanjiVocabularyAdapter extends VocabularyAdapter {

    private static String kanjiHex = null;
    private static String kanjiFormat = "<font color=%s>%s</font>";

    private final Kanji kanji;

    public KanjiVocabularyAdapter(Context context, Kanji kanji) {
        super(context, Vocabulary.findByKanji(kanji));

        this.kanji = kanji;

        if (kanjiHex == null) {
            int accentColor = context.getResources().getColor(R.color.accent_dark);
            // Masking drops the alpha byte so the colour fits an HTML font tag, e.g. 0xFF1E88E5
            // gives "#1E88E5". The static value is computed once and shared by all instances.
            kanjiHex = String.format("#%06X", (0xFFFFFF & accentColor));
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        Vocabulary vocabulary = new Vocabulary(cursor);

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.lblPosition.setVisibility(View.GONE);

        // Highlight kanji in word
        String kanjiStr = vocabulary.kanji;
        // Example: word "山道" with kanji "山" becomes "<font color=#1E88E5>山</font>道", which
        // Html.fromHtml turns into a coloured span.
        kanjiStr = kanjiStr.replaceAll(kanji.kanji, String.format(kanjiFormat, kanjiHex, kanji.kanji));
        viewHolder.lblKanji.setText(Html.fromHtml(kanjiStr));
    }
}
