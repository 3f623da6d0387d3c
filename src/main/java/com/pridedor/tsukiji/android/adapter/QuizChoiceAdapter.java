/*
 * Shows quiz answer strings as a RecyclerView list and reports the tapped string to a listener.
 * Callers fill and empty the list through add, addAll and clear. None of these notify the
 * RecyclerView, so changes show only after a notify call on the adapter.
 */
package com.pridedor.tsukiji.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridedor.tsukiji.R;

import java.util.ArrayList;
import java.util.List;

public class QuizChoiceAdapter extends RecyclerView.Adapter<QuizChoiceAdapter.ViewHolder> {

    /**
     * Holds the choices in display order. The 5 is only an initial capacity, not a limit.
     */
    private List<String> choiceList = new ArrayList<>(5);

    private QuizChoiceListener listener;

    public QuizChoiceAdapter(QuizChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_quiz_choice, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.lblChoice.setText(getItem(position));
        viewHolder.lblChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range check drops clicks on rows whose position no longer exists, for
                // example after clear() empties the list before the view is rebound. A null
                // listener also drops the click.
                if (listener != null && position < choiceList.size())
                    listener.onChoiceSelected(getItem(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return choiceList.size();
    }

    public String getItem(int position) {
        return choiceList.get(position);
    }

    public void add(String choice) {
        this.choiceList.add(choice);
    }

    public void addAll(List<String> choiceList) {
        this.choiceList.addAll(choiceList);
    }

    public void clear() {
        choiceList.clear();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView lblChoice;

        public ViewHolder(View itemView) {
            super(itemView);

            lblChoice = (TextView) itemView.findViewById(R.id.lbl_choice);
        }
    }

    public interface QuizChoiceListener {
        void onChoiceSelected(String choice);
    }
}
