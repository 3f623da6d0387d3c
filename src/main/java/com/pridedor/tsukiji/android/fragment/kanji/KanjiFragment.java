package com.pridedor.tsukiji.android.fragment.kanji;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.adapter.KanjiVocabularyAdapter;
import com.pridedor.tsukiji.android.fragment.vocabulary.VocabularyFragment_;
import com.pridedor.tsukiji.android.utils.AppUtils;
import com.pridedor.tsukiji.android.view.KanjiHeaderView;
import com.pridedor.tsukiji.database.entity.Kanji;
import com.pridedor.tsukiji.utils.KanaUtils;
import com.pridedor.tsukiji.utils.KanjiUtils;
import com.pridedor.ui.fragment.BasePageFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment to display a Kanji
 * It uses AndroidAnnotations to inflate the fragment
 */
@EFragment(R.layout.fragment_kanji)
@OptionsMenu(R.menu.menu_kanji)
public class KanjiFragment extends BasePageFragment {

    /**
     * The first %s is the "#RRGGBB" colour and the second is the text. Html.fromHtml renders the
     * result.
     */
    private static final String HIGHLIGHT_FORMAT = "<font color=%s>%s</font>";
    /**
     * This is static and set in setupFragment, which must run before getFormattedYomi. Until then
     * the colour stays null.
     */
    private static String highlightColorHex;

    @FragmentArg
    protected int kanjiPosition;
    @FragmentArg
    protected short jlpt;

    private Kanji kanji;
    protected TextView lblOnyomi;
    protected TextView lblKunyomi;

    @OptionsMenuItem(R.id.action_learn)
    protected MenuItem actionLearn;

    @ViewById
    protected KanjiHeaderView headerKanji;
    @ViewById
    protected TextView lblKanji;
    @ViewById
    protected TextView lblTranslation;
    @ViewById
    protected TextView lblTranslationSubtitle;
    @ViewById
    protected ListView listVocabulary;

    private KanjiVocabularyAdapter adapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Menu inflation is done by the generated subclass; this only updates the learn action state
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // super is not called here. KanjiFragment_ inflates the menu and sets actionLearn before
        // calling this method, so actionLearn is not null.
        onLearnStatusChanged();
    }

    /**
     * Called after views are injected ({@link AfterViews}).
     * Setting up view data
     * - Retrieve Kanji
     * - Setup header view
     * - Setup onyomi and kunyomi, with romaji
     * - Setup list view
     * - Setup list view onclick to open vocabulary fragment
     */
    @AfterViews
    protected void setupFragment() {
        // Get kanji
        kanji = KanjiUtils.getJlpt(jlpt).get(kanjiPosition);
        // This is only reached when the list holds null at that index. An index past the end of
        // the list throws in get() first.
        if (kanji == null) {
            Log.d(TAG, "Couldn't find kanji with id " + kanjiPosition);
            finish();
        } else {
            // Needed by the yomi formatting below
            highlightColorHex = String.format("#%06X", (0xFFFFFF & getColor(R.color.accent_dark)));

            // Setup header
            setupHeader();

            // Setup onyomi / kunyomi
            setupYomi();

            // Retrieve vocabulary items
            adapter = new KanjiVocabularyAdapter(getContext(), kanji);
            // Set adapter + item click if needed
            listVocabulary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Open vocabulary if item is not a header
                    if (position >= listVocabulary.getHeaderViewsCount())
                        navigateToVocabularyFragment(id);
                }
            });

            // Delay the action to avoid stutter when loading the fragment
            listVocabulary.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The header view must be added before this runs, because older ListView
                    // versions reject addHeaderView once an adapter is set.
                    listVocabulary.setAdapter(adapter);
                }
            }, 150L);
        }
    }

    /**
     * Setup header view to display beautiful colors
     */
    protected void setupHeader() {
        // The header is tied to the vocabulary list, so the list must already be injected when
        // this runs.
        headerKanji.setup(listVocabulary);

        lblKanji.setText(kanji.kanji);
        lblKanji.setTypeface(AppUtils.getDefaultFont(getContext()));
        lblTranslation.setText(Html.fromHtml(getFormattedTranslation()));
        lblTranslationSubtitle.setText(kanji.translation);
    }

    /**
     * Setup different Yomi with Romaji
     */
    protected void setupYomi() {
        // Inflate the view and set it as not clickable (remove the ripple effect)
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the list as parent but with attach=false gives the right layout params without
        // adding the view yet. addHeaderView adds it later.
        View viewYomi = inflater.inflate(R.layout.header_kanji_yomi, listVocabulary, false);
        viewYomi.setClickable(false);

        // Retrieve TextView
        lblOnyomi = (TextView) viewYomi.findViewById(R.id.lbl_onyomi);
        lblKunyomi = (TextView) viewYomi.findViewById(R.id.lbl_kunyomi);

        // Set text to views
        lblOnyomi.setText(Html.fromHtml(getFormattedOnYomi(kanji, !AppUtils.userPreferences.hideRomaji().get())));
        lblKunyomi.setText(Html.fromHtml(getFormattedKunYomi(kanji, !AppUtils.userPreferences.hideRomaji().get(), true)));

        // Set custom fonts
        lblOnyomi.setTypeface(AppUtils.getDefaultFont(getContext()));
        lblKunyomi.setTypeface(AppUtils.getDefaultFont(getContext()));

        // Add header view to listview
        listVocabulary.addHeaderView(viewYomi);
    }

    @OptionsItem(R.id.action_learn)
    protected void onLearnAction() {
        kanji.selected = !kanji.selected;
        // The selected flag is stored first, and only then is the menu icon refreshed to match it.
        kanji.save();

        onLearnStatusChanged();
    }

    @OptionsItem(R.id.action_mark_learned)
    protected void onMarkAsLearned() {
        // learnStatus goes up by at most one step per tap and stops once isLearned is true. It is
        // saved either way.
        if (!kanji.isLearned())
            kanji.learnStatus++;
        kanji.save();
    }

    private void onLearnStatusChanged() {
        actionLearn.setChecked(kanji.selected);
        actionLearn.setIcon(kanji.selected ? R.drawable.ic_favorite_white_24dp : R.drawable.ic_favorite_outline_white_24dp);
    }

    /**
     * Navigate to the vocabulary fragment
     *
     * @param vocabularyId id of the vocabulary to open
     */
    private void navigateToVocabularyFragment(long vocabularyId) {
        Fragment fragment = VocabularyFragment_.builder().id(vocabularyId).build();
        getParentBaseFragment().getTransactionHandler().displayFragment(fragment);
    }

    /**
     * @return the formatted translation string to display. Each comma-separated meaning of kanji.translation
     * is capitalized and put on its own line, prefixed with "- "
     */
    private String getFormattedTranslation() {
        // The split is on ", " with a space, so "a,b" with no space stays one meaning. An empty
        // meaning, for example from "a, , b", makes charAt(0) throw.
        String[] fields = kanji.translation.split(", ");

        StringBuilder builder = new StringBuilder(kanji.translation.length());
        for (String field : fields)
            builder.append("- ").append(String.valueOf(field.charAt(0)).toUpperCase()).append(field.substring(1)).append("<br/>");

        // This drops the trailing "<br/>". For "water, river" the result is "- Water<br/>- River".
        return builder.subSequence(0, builder.length() - "<br/>".length()).toString().trim();
    }

    /**
     * Format the kunyomi, optionally highlighting the part before the dot
     *
     * @param kanji      Kanji to get yomi from
     * @param addRomaji  true to append the romaji reading
     * @param okurigana  true to highlight the part before the okurigana
     * @return Separated by <br/>
     */
    public static String getFormattedKunYomi(Kanji kanji, boolean addRomaji, boolean okurigana) {
        return getFormattedYomi(kanji.kunYomi, addRomaji, okurigana);
    }

    public static String getFormattedOnYomi(Kanji kanji, boolean addRomaji) {
        return getFormattedYomi(kanji.onYomi, addRomaji, false);
    }

    /**
     * Format the comma-separated yomis of the kanji and add romaji if asked
     *
     * @param yomis      comma-separated yomis
     * @param addRomaji  true to append the romaji reading
     * @param okurigana  true to highlight the part before the okurigana
     * @return Separated by <br/>
     */
    private static String getFormattedYomi(String yomis, boolean addRomaji, boolean okurigana) {
        String[] yomiArray = yomis.split(",");

        StringBuilder builder = new StringBuilder(yomis.length());
        for (String yomi : yomiArray) {
            // To highlight text before dot
            if (okurigana) {
                String[] splitYomi = yomi.split("\\.");
                // Only the part before the first dot is coloured, and the dots are put back after
                // it. For example "taka.i" becomes the highlighted "taka", then ".i".
                builder.append(String.format(HIGHLIGHT_FORMAT, highlightColorHex, splitYomi[0]));
                for (int i = 1; i < splitYomi.length; i++)
                    builder.append('.').append(splitYomi[i]);
            } else {
                builder.append(yomi);
            }

            // Add romaji after text
            if (addRomaji)
                builder.append(" (").append(KanaUtils.toRomaji(yomi)).append(")");
            builder.append("<br/>");
        }

        // Return and remove last <br/>
        return builder.subSequence(0, builder.length() - "<br/>".length()).toString().trim();
    }

    public Kanji getKanji() {
        return kanji;
    }
}
