/*
 * Pages through the kanji of one JLPT level, with one fragment per kanji. Each fragment is built
 * from the level and a position in the list that KanjiUtils.getJlpt returns.
 */
package com.pridedor.tsukiji.android.adapter.pager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.pridedor.tsukiji.android.fragment.kanji.KanjiFragment_;
import com.pridedor.tsukiji.database.entity.Kanji;
import com.pridedor.tsukiji.utils.KanjiUtils;

import java.util.List;

public class KanjiPagerAdapter extends FragmentPagerAdapter {

    private final short jlpt;
    private final List<Kanji> kanjiList;

    public KanjiPagerAdapter(FragmentManager fm, short jlpt) {
        super(fm);
        this.jlpt = jlpt;
        // The list is loaded once here, and only its size is used, as the page count.
        this.kanjiList = KanjiUtils.getJlpt(jlpt);
    }

    @Override
    public Fragment getItem(int position) {
        return KanjiFragment_.builder()
                .jlpt(jlpt)
                .kanjiPosition(position)
                .build();
    }

    @Override
    public int getCount() {
        return kanjiList.size();
    }

}
