/*
 * Shows the kanji of one JLPT level in a grid as a page of a JlptPagerFragment. A tap opens the
 * kanji pager at that kanji, and a long press starts a multi-choice action mode. In that mode each
 * action passes a worker to runForAll, which changes the checked kanji and saves the changed ones
 * in one transaction. The grid's check state is copied into each Kanji's checked flag, and those
 * flags are cleared when the action mode ends. The scroll position is saved on pause and restored
 * after the views are built, and the parent pager drives filter, sort, shuffle and updateSubtitle.
 */
package com.pridedor.tsukiji.android.fragment.jlpt;

import android.app.Fragment;
import android.os.Build;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.adapter.KanjiAdapter;
import com.pridedor.tsukiji.android.fragment.kanji.KanjiPagerFragment_;
import com.pridedor.tsukiji.android.preference.UserPreferences_;
import com.pridedor.tsukiji.database.entity.Kanji;
import com.pridedor.tsukiji.utils.KanjiUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_jlpt_kanji)
public class JlptKanjiFragment extends JlptPageFragment
        implements AbsListView.MultiChoiceModeListener {

    /**
     * Null until setupList runs. filter and updateSubtitle check for that, but sort and shuffle
     * assume it is set.
     */
    private KanjiAdapter adapter;

    @FragmentArg
    protected short jlpt;

    @ViewById
    protected GridView listKanji;

    @Pref
    protected UserPreferences_ userPreferences;

    @InstanceState
    protected int listFirstVisible = -1;
    @InstanceState
    protected int listFirstPadding = -1;

    @Override
    public void onPause() {
        closeKeyboard();
        // Records the first visible row and the top offset of its view; an empty grid has no
        // child, so the offset becomes 0.
        listFirstVisible = listKanji.getFirstVisiblePosition();
        View v = listKanji.getChildAt(0);
        listFirstPadding = (v == null) ? 0 : v.getTop();
        super.onPause();
    }

    @AfterViews
    public void setupList() {
        List<Kanji> kanjiList = KanjiUtils.getJlpt(jlpt);

        if (kanjiList.size() == 0)
            Log.d(TAG, "Found 0 kanji in jlpt " + jlpt);

        adapter = new KanjiAdapter(getActivity(), kanjiList,
                userPreferences.hideTranslation().get());
        listKanji.setAdapter(adapter);

        listKanji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View kanjiView, int position, long kanjiId) {
                navigateToKanjiFragment(adapter.getItem(position));
            }
        });

        listKanji.setMultiChoiceModeListener(this);

        if (listFirstVisible != -1) {
            Log.d(TAG, "Restored scroll with values " + listFirstVisible + ";" + listFirstPadding);
            // Posted so the restore runs after setup returns; setSelectionFromTop on AbsListView
            // needs Lollipop, so older versions keep the default scroll.
            listKanji.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && listKanji != null)
                        listKanji.setSelectionFromTop(listFirstVisible, listFirstPadding);
                }
            });
        }

        // When this page is already the current one, the parent's search query and the subtitle
        // are applied at once.
        if (isPageSelected())
            onPageSelected();
    }

    // MultiChoiceModeListener

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The subtitle shows the number of checked items.
        mode.setSubtitle(getString(R.string.contextual_subtitle, listKanji.getCheckedItemCount()));

        // Copies the grid's check state into the Kanji, where the workers given to runForAll read
        // it.
        adapter.getItem(position).checked = checked;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        closeKeyboard();

        // The drawer stays locked while the action mode is open and is unlocked again in
        // onDestroyActionMode.
        getParentBaseFragment().getActionBarHandler().setNavigationDrawerLocked(true);
        getParentBaseFragment().onCreateActionMode(mode);

        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_context_selection, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        mode.setTitle(getString(R.string.contextual_kanji_title));
        mode.setSubtitle(getString(R.string.contextual_subtitle, listKanji.getCheckedItemCount()));
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_check_all:
                // Each newly checked item goes through onItemCheckedStateChanged, which also sets
                // that Kanji's checked flag.
                for (int i = 0; i < listKanji.getCount(); i++) {
                    listKanji.setItemChecked(i, true);
                }
                break;

            case R.id.action_select:
                // This runs in the background and itself starts runForAll, another background
                // task.
                setCheckedAsSelected(true);
                break;

            case R.id.action_unselect:
                setCheckedAsSelected(false);
                break;

            case R.id.action_compare:
                runForAll(new KanjiWorker() {
                    @Override
                    public boolean work(Kanji kanji) {
                        // Only checked kanji that are not yet compared change, so kanji that were
                        // already compared are not saved again.
                        if (!kanji.compared && kanji.checked) {
                            kanji.compared = true;
                            return true;
                        }
                        return false;
                    }
                });
                break;

            case R.id.action_reset:
                runForAll(new KanjiWorker() {
                    @Override
                    public boolean work(Kanji kanji) {
                        if (kanji.checked) {
                            kanji.resetLearning();
                            return true;
                        }
                        return false;
                    }
                });
                break;

            case R.id.action_mark_learned:
                runForAll(new KanjiWorker() {
                    @Override
                    public boolean work(Kanji kanji) {
                        // Only checked kanji that are not yet learned are changed and saved.
                        if (kanji.checked && !kanji.isLearned()) {
                            // learned status
                            kanji.learnStatus = 2;
                            return true;
                        }
                        return false;
                    }
                });
                break;

            default:
                break;
        }

        // runForAll returns before its work finishes, so only the checked count is refreshed here.
        mode.setSubtitle(getString(R.string.contextual_subtitle, listKanji.getCheckedItemCount()));
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clears the checked flag of every adapter item, so the next action mode starts with
        // nothing checked.
        getParentBaseFragment().getActionBarHandler().setNavigationDrawerLocked(false);
        ((JlptPagerFragment) getParentFragment()).onDestroyActionMode();
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItem(i).checked = false;
        }
        adapter.notifyDataSetChanged();
    }

    // JlptPagerFragment communication

    public void updateSubtitle() {
        if (adapter != null) {
            // For example, 12 learned kanji in a level whose adapter holds 80 in total gives the
            // subtitle "12/80".
            Integer progress = KanjiUtils.getJlptLearnedCount(jlpt);
            setSubtitle(progress + "/" + adapter.getTotalCount());
        } else {
            setSubtitle(null);
        }
    }

    // JlptPagerFragment commands

    public void filter(String constraint) {
        // The parent may call this before setupList has created the adapter.
        if (adapter != null) adapter.getFilter().filter(constraint);
    }

    public void sort() {
        adapter.sort();
    }

    public void shuffle() {
        adapter.shuffle();
    }

    // Misc

    private void navigateToKanjiFragment(Kanji kanji) {
        closeKeyboard();
        Log.d(TAG, "Navigating to KanjiFragment " + kanji.toString());

        // Uses the position in the full level list, not the grid position, which can differ after
        // filtering or shuffling; KanjiPagerAdapter indexes its pages by that same list.
        int position = KanjiUtils.getJlpt(kanji.jlpt).indexOf(kanji);
        Fragment fragment = KanjiPagerFragment_.builder()
                .jlpt(kanji.jlpt)
                .position(position)
                .build();
        getParentBaseFragment().getTransactionHandler().displayFragment(fragment);
    }

    @Background
    protected void setCheckedAsSelected(final boolean selected) {
        runForAll(new KanjiWorker() {
            @Override
            public boolean work(Kanji kanji) {
                if (kanji.checked && kanji.selected != selected) {
                    kanji.selected = selected;
                    return true;
                }
                return false;
            }
        });
    }

    @Background
    protected void runForAll(KanjiWorker worker) {
        // The checked count is a capacity guess, since every worker shown only changes checked
        // kanji.
        List<Kanji> toSave = new ArrayList<Kanji>(listKanji.getCheckedItemCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            // A worker changes a kanji in place and returns true only if it changed something, and
            // only those kanji are saved.
            if (worker.work(adapter.getItem(i)))
                toSave.add(adapter.getItem(i));
        }
        if (toSave.size() > 0) {
            // This runs on a background thread, so the adapter refresh is posted to the grid's UI
            // thread, and the save runs after it is posted.
            listKanji.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
            Kanji.saveInTx(toSave);
            toSave.clear();
        }
    }

    /**
     * Receives each kanji in the adapter, may change it, and returns whether it must be saved.
     */
    protected interface KanjiWorker {
        boolean work(Kanji kanji);
    }
}
