/*
 * Runs the settings screen, inflating R.xml.settings into a shared-preferences file named after
 * UserPreferences and handling font choice, kanji import and kanji export. Picking a custom font
 * or an import file launches a content picker, and onActivityResult turns the picked URI into a
 * file path through getFilePath. Import and export run on a background thread and report through
 * notify on the UI thread. notify also dismisses the import progress dialog kept in the dialog
 * field. Export first asks for a file name in an input dialog.
 */
package com.pridedor.tsukiji.android.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.preference.UserPreferences;
import com.pridedor.tsukiji.android.preference.UserPreferences_;
import com.pridedor.tsukiji.android.utils.StorageUtils;
import com.pridedor.tsukiji.utils.BackupUtils;
import com.pridedor.ui.listener.ActionBarHandler;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.io.FileUtils;

@EFragment
public class SettingsFragment extends PreferenceFragment {

    /**
     * Request codes that onActivityResult uses to tell the import picker from the font picker.
     */
    private static final int PICK_IMPORT_FILE_REQUEST = 150;
    private static final int PICK_FONT = 151;

    @Pref
    protected UserPreferences_ userPreferences;

    /**
     * Set only when an import starts, and cleared by notify, so after an export notify just shows
     * the toast.
     */
    protected MaterialDialog dialog = null;

    /**
     * Assigned in onActivityCreated; onActivityResult also uses it to put the list back to the
     * default font when a font pick fails.
     */
    protected ListPreference font;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Keeps the existing padding and adds the toolbar height at the top, so the first
        // preference starts below that height.
        if (view != null)
            view.setPadding(view.getPaddingLeft(),
                    view.getPaddingTop() + getResources().getDimensionPixelSize(R.dimen.toolbar_height),
                    view.getPaddingRight(), view.getPaddingBottom());
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before addPreferencesFromResource, so the inflated preferences read and write
        // their values in this named file.
        getPreferenceManager().setSharedPreferencesName(UserPreferences.class.getSimpleName());

        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be both an AppCompatActivity and an ActionBarHandler, because the
        // casts here and below throw otherwise.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(R.string.action_settings));
            supportActionBar.setSubtitle(null);
        }

        // The preference with this key must be a ListPreference in R.xml.settings, or the cast
        // fails.
        font = (ListPreference) findPreference(getString(R.string.prefs_font_key));
        font.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The chosen font is stored at once, before any custom font file has been picked.
                userPreferences.font().put(newValue.toString());

                // Choosing the custom entry opens a file picker, and its result arrives in
                // onActivityResult under PICK_FONT.
                if (newValue.toString().equalsIgnoreCase(getString(R.string.fonts_custom))) {
                    Uri appDirUri = Uri.fromFile(StorageUtils.getAppDir());
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setDataAndType(appDirUri, "file/*");
                    startActivityForResult(intent, PICK_FONT);
                }

                font.setValue(newValue.toString());
                // Returning false keeps the framework from storing newValue itself, since the put
                // and setValue above have already applied it.
                return false;
            }
        });

        // These literal keys must match the keys in R.xml.settings, or findPreference returns null
        // and the listener call throws.
        Preference btImport = findPreference("import");
        btImport.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Uri appDirUri = Uri.fromFile(StorageUtils.getAppDir());
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setDataAndType(appDirUri, "file/*");
                startActivityForResult(intent, PICK_IMPORT_FILE_REQUEST);
                return true;
            }
        });

        Preference btExportSelected = findPreference("exportSelected");
        btExportSelected.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // false exports only the selected kanji; the handler below passes true to export
                // all of them.
                showExportDialog(false);
                return true;
            }
        });

        Preference btExportAll = findPreference("exportAll");
        btExportAll.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showExportDialog(true);
                return true;
            }
        });

        ((ActionBarHandler) getActivity()).setNavigationDrawerLocked(true);
        ((ActionBarHandler) getActivity()).setHomeAsUpEnabled(true);

        // setElevation on the platform action bar exists only from Lollipop on, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && getActivity() != null && getActivity().getActionBar() != null)
            getActivity().getActionBar().setElevation(3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled import pick does nothing. A successful one copies content URIs to a file
        // named import in the cache directory, and each import overwrites that file.
        if (requestCode == PICK_IMPORT_FILE_REQUEST && resultCode == Activity.RESULT_OK) {
            dialog = new MaterialDialog.Builder(getActivity())
                    .title(R.string.dialog_import_title)
                    .content(R.string.dialog_import_subtitle)
                    .progress(true, 0)
                    .build();
            dialog.show();
            // The import runs in the background, and notify closes this progress dialog once it
            // finishes.
            importKanji(getFilePath(data.getData(), new File(getActivity().getCacheDir(), "import")));
        } else if (requestCode == PICK_FONT) {
            // The font result is handled even when the pick fails, because the listener has
            // already stored the custom choice.
            if (resultCode == Activity.RESULT_OK) {
                // Each picked font gets its own copy, since fonts are cached by path.
                userPreferences.customFontPath().put(getFilePath(data.getData(), new File(getActivity().getFilesDir(),
                        "font-" + Integer.toHexString(data.getData().toString().hashCode()))));
            } else {
                // A cancelled or failed pick undoes that choice: it restores the honoka font in
                // both the stored preference and the list, and drops any custom font path.
                userPreferences.font().put(getString(R.string.fonts_honoka));
                userPreferences.customFontPath().remove();
                font.setValue(getString(R.string.fonts_honoka));
            }
        }
    }

    /**
     * A document picker answers with a content URI, which is no file path: its content is then
     * copied to the given file, whose path is returned. A failed copy leaves no file, so the import
     * or the font then fails as for a missing file.
     */
    private String getFilePath(Uri uri, File copy) {
        // file and other non-content URIs already name a path and are used as they are, without a
        // copy.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return uri.getPath();
        try {
            FileUtils.copyInputStreamToFile(getActivity().getContentResolver().openInputStream(uri), copy);
        } catch (IOException e) {
            e.printStackTrace();
            // Removes any partly written copy, so a failed copy leaves no file at the returned
            // path.
            FileUtils.deleteQuietly(copy);
        }
        // The copy path is returned even after a failure.
        return copy.getPath();
    }

    @Background
    protected void exportKanji(String filename, boolean saveAll) {
        // Runs off the UI thread, and the boolean from BackupUtils only picks which toast text to
        // show.
        boolean result = BackupUtils.exportKanji(filename, saveAll);
        String message = getString(result ? R.string.toast_export_success : R.string.toast_export_fail);
        // notify is a UiThread method, so the toast and dialog work run on the UI thread even when
        // called from here.
        notify(message);
    }

    @Background
    protected void importKanji(String path) {
        boolean result = BackupUtils.importKanji(path);
        String message = getString(result ? R.string.toast_import_success : R.string.toast_import_fail);
        notify(message);
    }

    @UiThread
    protected void notify(String message) {
        // Only an import leaves a dialog here, and it is dropped after dismissing so a later
        // notify does not dismiss it twice.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    protected void showExportDialog(final boolean exportAll) {
        // The input starts empty, and whatever text is entered becomes the export file name.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.jlpt_export_dialog_title)
                .content(exportAll ? R.string.jlpt_export_all_dialog_content : R.string.jlpt_export_selected_dialog_content)
                .input(getString(R.string.jlpt_export_hint), "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // exportKanji is a Background method, so this returns at once and the
                        // dialog closes while the export runs.
                        exportKanji(input.toString(), exportAll);
                    }
                })
                .show();
    }
}
