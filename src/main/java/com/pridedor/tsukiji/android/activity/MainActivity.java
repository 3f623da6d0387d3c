/*
 * Hosts the navigation drawer and the fragment container for the app. If the bootstrap flag is
 * unset, it sends the user to the bootstrap activity. Drawer clicks close the drawer and, 300 ms
 * later on the UI thread, swap the fragment that matches the item identifier. On each resume, the
 * saved learned counts appear at once as percentage badges. A background pass then loads every
 * JLPT level, recounts the learned items, saves the counts and updates the badges again. Through
 * ActionBarHandler, fragments can swap the drawer indicator for an up arrow and lock the drawer.
 */
package com.pridedor.tsukiji.android.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.adapter.pager.JlptPagerAdapter;
import com.pridedor.tsukiji.android.fragment.CreditsFragment_;
import com.pridedor.tsukiji.android.fragment.SettingsFragment_;
import com.pridedor.tsukiji.android.fragment.jlpt.JlptPagerFragment_;
import com.pridedor.tsukiji.android.fragment.quiz.QuizSetupTypeFragment_;
import com.pridedor.tsukiji.android.preference.AppPreferences_;
import com.pridedor.tsukiji.android.preference.UserPreferences_;
import com.pridedor.tsukiji.android.utils.AppUtils;
import com.pridedor.tsukiji.database.entity.Kanji;
import com.pridedor.tsukiji.database.entity.Vocabulary;
import com.pridedor.tsukiji.utils.JlptUtils;
import com.pridedor.tsukiji.utils.KanjiUtils;
import com.pridedor.ui.activity.BaseActivity;
import com.pridedor.ui.listener.ActionBarHandler;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements ActionBarHandler {

    /**
     * These are drawer item identifiers. onDrawerItemClicked switches on them, so each must stay
     * distinct and fit in an int.
     */
    public static final int ID_NAVIGATION_KANJI = 10;
    public static final int ID_NAVIGATION_VOCABULARY = 20;
    public static final int ID_NAVIGATION_QUIZ = 30;
    public static final int ID_NAVIGATION_CREDITS = 40;
    public static final int ID_NAVIGATION_SETTINGS = 50;

    @Pref
    protected UserPreferences_ userPreferences;

    @Pref
    protected AppPreferences_ appPreferences;

    @ViewById
    protected Toolbar toolbar;

    private Drawer drawer;

    @InstanceState
    protected int drawerSelectedItem = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userPreferences is published to the shared static field before any redirect. onResume
        // sets it again together with appPreferences.
        AppUtils.userPreferences = userPreferences;

        // Without a completed bootstrap, this activity finishes, and CLEAR_TOP starts the
        // bootstrap screen in its place.
        if (!appPreferences.bootstrap().get()) {
            BootstrapActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            finish();
        } else {
            // Counts each creation of this activity that happens after bootstrap.
            appPreferences.nbLaunch().put(appPreferences.nbLaunch().get() + 1);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setTaskDescription(AppUtils.getAppTaskDescription(this));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.appPreferences = appPreferences;
        AppUtils.userPreferences = userPreferences;

        // Shows the stored counts straight away. Passing false avoids writing the same values
        // back.
        updateProgress(appPreferences.learnedKanji().get(), appPreferences.learnedVocabulary().get(), false);

        // Runs on a background thread, and its refresh replaces these badges with freshly counted
        // values.
        fetchJlpt();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home button opens the drawer while the hamburger indicator is on. When a fragment
        // has switched to the up arrow, it behaves as back.
        if (item.getItemId() == android.R.id.home) {
            if (drawer.getActionBarDrawerToggle().isDrawerIndicatorEnabled()) drawer.openDrawer();
            else onBackPressed();

            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only then goes to the default handling.
        if (drawer.isDrawerOpen()) drawer.closeDrawer();
        else super.onBackPressed();
    }

    @AfterViews
    protected void setupActionBar() {
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            // The drawer is built only when an action bar exists.
            Log.e(TAG, "ActionBar is null");
        } else {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getTitle());
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
            setupDrawer();

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Applies the same rule as onOptionsItemSelected to taps on the toolbar
                    // navigation icon.
                    if (drawer.getActionBarDrawerToggle().isDrawerIndicatorEnabled()) drawer.openDrawer();
                    else onBackPressed();
                }
            });

        }
    }

    /**
     * Items start with "0 %" badges until updateProgress fills them in. The kanji item is
     * preselected, and its fragment is shown directly at the end so the content matches the
     * selection.
     */
    private void setupDrawer() {
        // Create the drawer
        drawer = new DrawerBuilder(this).withToolbar(toolbar)
                .withDrawerWidthRes(R.dimen.navigation_drawer_width)
                .addDrawerItems(
                        generateItem(R.string.navigation_kanji, R.color.text_navigation, R.string.navigation_kanji_ic, ID_NAVIGATION_KANJI)
                                .withBadge("0 %"),
                        generateItem(R.string.navigation_vocabulary, R.color.text_navigation, R.string.navigation_vocabulary_ic, ID_NAVIGATION_VOCABULARY).withBadge("0 %"),
                        generateItem(R.string.navigation_quiz, R.color.text_navigation, R.string.navigation_quiz_ic, ID_NAVIGATION_QUIZ),
                        generateItem(R.string.navigation_credits, R.color.text_navigation, R.string.navigation_credits_ic, ID_NAVIGATION_CREDITS),
                        generateItem(R.string.navigation_settings, R.color.text_navigation, R.string.navigation_settings_ic, ID_NAVIGATION_SETTINGS)
                )
                .withHeader(R.layout.header_drawer)
                .withHeaderDivider(false)
                .withSelectedItem(ID_NAVIGATION_KANJI)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // A click with no item is ignored and reported as unhandled.
                        if (drawerItem == null) return false;
                        final long identifier = drawerItem.getIdentifier();

                        // Close the drawer
                        drawer.closeDrawer();

                        // Handle the drawer item click after 300ms
                        onDrawerItemClickedDelayed(identifier);
                        return true;
                    }
                })
                .withOnDrawerListener(new Drawer.OnDrawerListener() {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        closeKeyboard();
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {

                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {

                    }
                })
                .build();

        // Called directly rather than through the delayed path, so the first fragment appears as
        // soon as the drawer is built.
        onDrawerItemClicked(ID_NAVIGATION_KANJI);
    }

    /**
     * Builds a drawer item from string and color resources. The given id becomes the identifier
     * that onDrawerItemClicked matches.
     */
    private PrimaryDrawerItem generateItem(int nameId, int color, int descriptionId, int id) {
        return new PrimaryDrawerItem().withName(nameId).withTextColorRes(color)
                .withDescription(descriptionId).withIdentifier(id);
    }

    @Override
    public void setHomeAsUpEnabled(boolean enable) {
        // The up arrow and the drawer indicator are opposites: enabling one disables the other.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(!enable);
    }

    @Override
    public void setNavigationDrawerLocked(boolean lock) {
        drawer.getDrawerLayout().setDrawerLockMode(lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public boolean isNavigationDrawerLocked() {
        // Reports locked only for LOCKED_CLOSED on the left edge. Any other lock mode counts as
        // unlocked.
        return drawer.getDrawerLayout().getDrawerLockMode(Gravity.LEFT) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.container_fragment;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @UiThread
    protected void updateProgress(int kanji, int vocabulary, boolean save) {
        // Multiplying before dividing keeps integer precision, and the result is truncated. For
        // example, 37 learned out of a total of 80 gives 3700 / 80 = 46.
        final int kanjiPercent = kanji * 100 / Kanji.TOTAL_COUNT;
        final int vocabularyPercent = vocabulary * 100 / Vocabulary.TOTAL_COUNT;

        // Only refreshProgress passes true, so newly counted values are saved for the next resume.
        if (save) {
            appPreferences.learnedKanji().put(kanji);
            appPreferences.learnedVocabulary().put(vocabulary);
        }

        drawer.updateBadge(ID_NAVIGATION_KANJI, new StringHolder(kanjiPercent + " %"));
        drawer.updateBadge(ID_NAVIGATION_VOCABULARY, new StringHolder(vocabularyPercent + " %"));
    }

    @Background
    public void refreshProgress() {
        // Counting runs on a background thread, and updateProgress then posts the badge change to
        // the UI thread.
        final int kanji = KanjiUtils.getLearnedCount();
        final int vocabulary = Vocabulary.getLearnedCount();

        updateProgress(kanji, vocabulary, true);
    }

    @Background
    protected void fetchJlpt() {
        // The returned values are discarded here. refreshProgress runs on the same background
        // thread only after every level has been fetched.
        for (short jlptLevel : JlptUtils.LEVELS) KanjiUtils.getJlpt(jlptLevel);
        refreshProgress();
    }

    /**
     * Posted to the UI thread 300 ms after the click, once closeDrawer has been requested.
     */
    @UiThread(delay = 300)
    protected void onDrawerItemClickedDelayed(long identifier) {
        onDrawerItemClicked(identifier);
    }

    /**
     * Returns false when the activity is destroyed or finishing, which a delayed call can hit.
     * Otherwise it returns true even for unknown ids.
     */
    public boolean onDrawerItemClicked(long id) {
        // Activity is destroyed or finishing
        if (isDestroyed() || isFinishing()) return false;

        // Handle drawer item click
        switch ((int) id) {
            case ID_NAVIGATION_KANJI:
                displayFragment(JlptPagerFragment_.builder().type(JlptPagerAdapter.TYPE_KANJI).build(), false, true);
                break;

            case ID_NAVIGATION_VOCABULARY:
                displayFragment(JlptPagerFragment_.builder().type(JlptPagerAdapter.TYPE_VOCABULARY).build(), false, true);
                break;

            case ID_NAVIGATION_QUIZ:
                displayFragment(new QuizSetupTypeFragment_(), false, true);
                break;

            case ID_NAVIGATION_CREDITS:
                displayFragment(new CreditsFragment_(), false, true);
                break;

            case ID_NAVIGATION_SETTINGS:
                // Unlike the other items, this one uses the single-argument displayFragment
                // overload.
                displayFragment(new SettingsFragment_());
                break;

            default:
                break;
        }

        return true;
    }

}
