/*
 * Shows a list of labelled check boxes backed by an array of mutable entries, and keeps each
 * entry's checked flag in step with its box. getView binds an entry to a row and sends the box's
 * check event to performCheckboxClick. That method flips the entry and, in single-choice mode,
 * clears every other checked entry and redraws the list. The entries hold the state themselves, so
 * callers read the choices back from the objects they passed in.
 */
package com.pridedor.tsukiji.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridedor.tsukiji.R;
import com.pridedor.ui.view.CheckBox;

public class CheckboxAdapter extends ArrayAdapter<CheckboxAdapter.CheckboxEntry> {

    private final boolean singleChoice;

    public CheckboxAdapter(Context context, CheckboxEntry[] items) {
        this(context, items, false);
    }

    public CheckboxAdapter(Context context, CheckboxEntry[] items, boolean singleChoice) {
        // Passing an array makes the adapter's list fixed in size. lbl_title is where the base
        // class writes each entry's toString, which getView then replaces with the label.
        super(context, R.layout.item_checkbox, R.id.lbl_title, items);

        this.singleChoice = singleChoice;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        final CheckboxEntry entry = getItem(position);

        TextView title = (TextView) view.findViewById(R.id.lbl_title);
        title.setText(entry.label);

        CheckBox check = (CheckBox) view.findViewById(R.id.check);
        check.setChecked(entry.checked);
        check.setOncheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(CheckBox view, boolean check) {
                performCheckboxClick(view, position);
            }
        });

        return view;
    }

    public void performCheckboxClick(CheckBox checkbox, int position) {
        CheckboxEntry item = getItem(position);
        // Example in single-choice mode with entry 1 checked: tapping entry 2 sets it true, the
        // loop clears entry 1, and notifyDataSetChanged redraws row 1 unchecked. Tapping an
        // already checked entry only unchecks it, which can leave nothing selected.
        item.checked = !item.checked;
        checkbox.setChecked(item.checked);

        if (singleChoice && item.checked) {
            boolean shouldNotify = false;
            for (int i = 0; i < getCount(); i++) {
                if (i != position && getItem(i).checked) {
                    getItem(i).checked = false;
                    shouldNotify = true;
                }
            }

            if (shouldNotify)
                notifyDataSetChanged();
        }
    }

    public static class CheckboxEntry {
        public final String label;
        public boolean checked;

        public CheckboxEntry(String label) {
            this.label = label;
            checked = false;
        }

        public static CheckboxEntry[] fromLabels(String[] labels) {
            CheckboxEntry[] entries = new CheckboxEntry[labels.length];
            for (int i = 0; i < labels.length; i++)
                entries[i] = new CheckboxEntry(labels[i]);

            return entries;
        }
    }

}
