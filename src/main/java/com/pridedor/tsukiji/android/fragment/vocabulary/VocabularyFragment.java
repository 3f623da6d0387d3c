/*
 * Shows one vocabulary entry, found by the id fragment argument, with its written form, its
 * reading plus romaji, its translation and the kanji it uses. setupFragment loads the entry, fills
 * the labels and then starts fetchKanji. fetchKanji queries the kanji on a background thread and
 * hands them to onKanjiFetched on the UI thread, which fills the adapter. Tapping a kanji opens
 * the kanji pager at that kanji's place within its JLPT level. The options menu shows the entry's
 * JLPT label, and tapping that item copies the written form to the clipboard.
 */
package com.pridedor.tsukiji.android.fragment.vocabulary;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.adapter.VocabularyKanjiAdapter;
import com.pridedor.tsukiji.android.fragment.kanji.KanjiPagerFragment_;
import com.pridedor.tsukiji.android.preference.UserPreferences_;
import com.pridedor.tsukiji.android.utils.AppUtils;
import com.pridedor.tsukiji.database.entity.Kanji;
import com.pridedor.tsukiji.database.entity.Vocabulary;
import com.pridedor.tsukiji.utils.JlptUtils;
import com.pridedor.tsukiji.utils.KanaUtils;
import com.pridedor.tsukiji.utils.KanjiUtils;
import com.pridedor.ui.fragment.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_vocabulary)
public class VocabularyFragment extends BaseFragment {

    @ViewById
    protected LinearLayout layoutHeader;

    @ViewById
    protected TextView lblVocabulary;
    @ViewById
    protected TextView lblReading;
    @ViewById
    protected TextView lblTranslation;
    @ViewById
    protected ListView listKanji;

    @Pref
    protected UserPreferences_ userPreferences;

    /**
     * Set by the code that builds this fragment; setupFragment closes the fragment when no
     * Vocabulary has this id.
     */
    @FragmentArg
    protected long id;

    // ###################################################
    // ###################### Field ######################
    // ###################################################

    private Vocabulary              vocabulary;
    /**
     * Created in setupFragment before fetchKanji is started, so onKanjiFetched finds it already
     * set.
     */
    private VocabularyKanjiAdapter adapter;

    //<editor-fold desc="Getter & Setter">
    @Override
    protected int getDisplayFlags() {
        return FLAG_HOME_AS_UP | FLAG_DRAWER_LOCKED | FLAG_OPTIONS_MENU | FLAG_NO_TITLE;
    }
    //</editor-fold>

    // ###################################################
    // ################### Initialization ################
    // ###################################################

    //<editor-fold desc="Initialization">

    @AfterViews
    protected void setupFragment() {
        vocabulary = Vocabulary.findById(id);
        // A missing entry ends the fragment here, before any label or the adapter is set up, and
        // no kanji fetch is started.
        if (vocabulary == null) {
            Log.d(TAG, "Couldn't find vocabulary with id " + id);
            finish();
        } else {
            // Pads each slash with spaces, so "A/B" becomes "A / B"; replaceAll takes a regex, but
            // a lone slash has no special meaning in one.
            lblVocabulary.setText(vocabulary.kanji.replaceAll("/", " / "));
            lblVocabulary.setTypeface(AppUtils.getDefaultFont(getContext()));

            // Shows the kana reading next to its romaji form, as "reading - romaji".
            lblReading.setText(vocabulary.reading + " - " + KanaUtils.toRomaji(vocabulary.reading));
            lblReading.setTypeface(AppUtils.getDefaultFont(getContext()));
            lblTranslation.setText(vocabulary.translation);

            adapter = new VocabularyKanjiAdapter(getContext());
            listKanji.setAdapter(adapter);
            listKanji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row's Kanji is taken from the adapter at the same position.
                    navigateToKanjiFragment(adapter.getItem(position));
                }
            });

            fetchKanji();
        }
    }
    //</editor-fold>

    // ###################################################
    // ################### Navigation ####################
    // ###################################################

    //<editor-fold desc="View Events">
    private void navigateToKanjiFragment(Kanji kanji) {
        Log.d(TAG, "Navigating to KanjiFragment " + kanji.toString());

        // Finds the kanji's index in the list for its JLPT level, so the pager opens on that kanji
        // and not on the first one.
        int position = KanjiUtils.getJlpt(kanji.jlpt).indexOf(kanji);

        Fragment fragment = KanjiPagerFragment_.builder()
                .jlpt(kanji.jlpt)
                .position(position)
                .build();
        getTransactionHandler().displayFragment(fragment);
    }
    //</editor-fold>

    // ###################################################
    // ############ Background data management ###########
    // ###################################################

    //<editor-fold desc="Data management">
    @Background
    protected void fetchKanji() {
        // Runs on a background thread so the database query does not block the UI; the result is
        // passed on instead of touching views here.
        List<Kanji> kanjiList = Kanji.findByVocabulary(vocabulary);
        onKanjiFetched(kanjiList);
    }

    @UiThread
    protected void onKanjiFetched(List<Kanji> kanjiList) {
        // Appends the rows to whatever the adapter already holds, then notifies the list so it
        // redraws.
        adapter.addAll(kanjiList);
        adapter.notifyDataSetChanged();
    }
    //</editor-fold>

    // ###################################################
    // ############# Menu Initialization Callback ########
    // ###################################################

    //<editor-fold desc="Menu Initialization Callback">

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_item_page, menu);

        MenuItem item = menu.findItem(R.id.action_jlpt);
        // Picks the label counting from the end of jlpt_labels: if LEVELS had five entries, jlpt 0
        // would pick label 4 and jlpt 4 would pick label 0.
        item.setTitle(getStringArray(R.array.jlpt_labels)[JlptUtils.LEVELS.length - vocabulary.jlpt - 1]);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Tapping this item copies the vocabulary's written form, not the label, and
                // confirms with a short toast; returning true marks the click as handled.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("vocabulary", vocabulary.kanji);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), R.string.toast_copied_to_clipboard, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }
    //</editor-fold>
}
