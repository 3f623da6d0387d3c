/*
 * Binds vocabulary rows from a database cursor. Each row shows kanji, kana, romaji, translation, a
 * 1-based position number and a favourite icon tinted by learning status. Three flags chosen at
 * construction hide the translation, hide the romaji reading, or stripe every odd row, and
 * together they pick the reading's text colour and the row background. The position used for the
 * number, the colour and the stripe comes from the base class's unmap, applied to the cursor
 * position.
 */
package com.pridedor.tsukiji.android.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.utils.AppUtils;
import com.pridedor.tsukiji.database.entity.Vocabulary;
import com.pridedor.tsukiji.utils.KanaUtils;

public class VocabularyAdapter extends ShuffleCursorAdapter {

    /**
     * These index textColors, so the order of the three entries built in the constructor must
     * match these values.
     */
    private static final int BASE_COLOR = 0;
    private static final int HIDDEN_COLOR = 1;
    private static final int HIDDEN_STRIP_COLOR = 2;

    private final boolean hideTranslation;
    private final boolean hideReading;
    private final boolean strip;
    /**
     * Colour lists for the reading and separator, picked for each row by getTextColor.
     */
    private ColorStateList[] textColors;

    private TypedArray colorStatus;

    public VocabularyAdapter(Context context, Cursor c) {
        this(context, c, false, false, false);
    }

    public VocabularyAdapter(Context context, Cursor c, boolean hideTranslation,
                             boolean hideReading, boolean strip) {
        super(context, c, 0);

        this.hideTranslation = hideTranslation;
        this.hideReading = hideReading;
        this.strip = strip;

        Resources resources = context.getResources();
        textColors = new ColorStateList[]{
                resources.getColorStateList(R.color.color_vocabulary_reading),
                resources.getColorStateList(R.color.color_vocabulary_reading_hidden),
                resources.getColorStateList(R.color.color_vocabulary_reading_strip_hidden)
        };

        colorStatus = context.getResources().obtainTypedArray(R.array.item_status);

        Log.d(getClass().getSimpleName(), "Cursor has " + c.getCount() + " items");
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_vocabulary, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // newView inflates without a tag, so the holder is built on the first bind of each row
        // view and reused on later binds.
        if (viewHolder == null) {
            viewHolder = new ViewHolder(context, view);
            view.setTag(viewHolder);
        }

        Vocabulary vocabulary = new Vocabulary(cursor);
        int position = unmap(cursor.getPosition());

        viewHolder.lblKanji.setText(vocabulary.kanji);
        viewHolder.lblReading.setText(vocabulary.reading);
        viewHolder.lblReadingRomaji.setText(KanaUtils.toRomaji(vocabulary.reading));
        viewHolder.lblTranslation.setText(vocabulary.translation);
        // Adding 1 makes the numbers start at 1, so the row at position 0 reads "1".
        viewHolder.lblPosition.setText(Integer.toString(position + 1));

        // Set status
        viewHolder.imgStatus.setImageResource(vocabulary.selected ?
                R.drawable.ic_favorite_white_18dp :
                R.drawable.ic_favorite_outline_white_18dp);
        // learnStatus is an index into item_status, and an index without a colour falls back to
        // opaque white.
        viewHolder.imgStatus.setColorFilter(colorStatus.getColor(vocabulary.learnStatus, 0xFFFFFFFF));

        viewHolder.lblReadingRomaji.setVisibility(hideReading ? View.GONE : View.VISIBLE);
        viewHolder.lblTranslation.setVisibility(hideTranslation ? View.GONE : View.VISIBLE);

        ColorStateList colorRes = textColors[getTextColor(position)];
        viewHolder.lblSeparator.setTextColor(colorRes);
        viewHolder.lblReading.setTextColor(colorRes);

        // With strip on, odd positions (1, 3, 5, ...) get the strip background, so rows alternate
        // starting with a plain first row.
        view.setBackgroundResource(strip && position % 2 != 0 ? R.drawable.bg_item_list_strip :
                R.drawable.bg_item_list);
    }

    /**
     * Picks the index into textColors. It is BASE_COLOR whenever the reading is shown. With the
     * reading hidden it is HIDDEN_STRIP_COLOR on odd rows when striping, otherwise HIDDEN_COLOR.
     * Example with both flags on: position 3 gives 2, position 4 gives 1.
     */
    private int getTextColor(int position) {
        int color = BASE_COLOR;

        if (hideReading)
            color = strip && position % 2 != 0 ? HIDDEN_STRIP_COLOR : HIDDEN_COLOR;

        return color;
    }

    public static class ViewHolder {
        public final TextView lblKanji;
        public final TextView lblReading;
        public final TextView lblReadingRomaji;
        public final TextView lblTranslation;
        public final TextView lblSeparator;
        public final TextView lblPosition;
        public final ImageView imgStatus;

        public ViewHolder(Context context, View vocabularyView) {
            lblKanji = (TextView) vocabularyView.findViewById(R.id.lbl_kanji);
            lblReading = (TextView) vocabularyView.findViewById(R.id.lbl_reading);
            lblReadingRomaji = (TextView) vocabularyView.findViewById(R.id.lbl_reading_romaji);
            lblTranslation = (TextView) vocabularyView.findViewById(R.id.lbl_translation);
            lblSeparator = (TextView) vocabularyView.findViewById(R.id.lbl_separator);
            lblPosition = (TextView) vocabularyView.findViewById(R.id.lbl_position);
            imgStatus = (ImageView) vocabularyView.findViewById(R.id.img_status);

            lblKanji.setTypeface(AppUtils.getDefaultFont(context));
            lblReading.setTypeface(AppUtils.getDefaultFont(context));
        }
    }
}
