/*
 * Supplies the pages of a JLPT pager, building kanji or vocabulary fragments according to the type
 * fixed at construction. Pages run from the highest level number down to level 0. Kanji mode adds
 * one extra page after the levels, titled with the jlpt_selected string, while the other titles
 * come from the jlpt_labels array by position. The position-to-level mapping in
 * getJlptFromPosition depends on getCount, so both must change together.
 */
package com.pridedor.tsukiji.android.adapter.pager;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.fragment.jlpt.JlptKanjiFragment_;
import com.pridedor.tsukiji.android.fragment.jlpt.JlptPageFragment;
import com.pridedor.tsukiji.android.fragment.jlpt.JlptVocabularyFragment_;
import com.pridedor.tsukiji.utils.JlptUtils;

public class JlptPagerAdapter extends FragmentPagerAdapter {

    public static final short TYPE_KANJI = 0x0;
    public static final short TYPE_VOCABULARY = 0x1;

    private final short type;
    private final String[] jlptLabels;
    private final String selectedTitle;

    public JlptPagerAdapter(Context context, FragmentManager fm, short type) {
        super(fm);
        this.type = type;
        jlptLabels = context.getResources().getStringArray(R.array.jlpt_labels);
        selectedTitle = context.getString(R.string.jlpt_selected);
    }

    @Override
    public JlptPageFragment getItem(int position) {
        return type == TYPE_VOCABULARY ? JlptVocabularyFragment_.builder().jlpt(getJlptFromPosition(position)).build()
                : JlptKanjiFragment_.builder().jlpt(getJlptFromPosition(position)).build();
    }

    @Override
    public String getPageTitle(int position) {
        // Only the extra last kanji page takes the selected title, so jlpt_labels needs an entry
        // for every level position.
        return type == TYPE_KANJI && position == getCount() - 1 ? selectedTitle : jlptLabels[position];
    }

    @Override
    public int getCount() {
        return type == TYPE_VOCABULARY ? JlptUtils.LEVELS.length : JlptUtils.LEVELS.length + 1;
    }

    private short getJlptFromPosition(int position) {
        // With five levels, vocabulary has 5 pages and maps position 0 to level 4 and position 4
        // to 0. Kanji has 6 pages: position 0 maps to 6-0-2 = 4, and the extra position 5 maps to
        // -1.
        return type == TYPE_VOCABULARY ? (short) (getCount() - position - 1) : (short) (getCount() - position - 2);
    }

}
