/*
 * Feeds a RecyclerView from a list of TeamNewsModel entries, one list_pro_tips row per entry, with
 * the entry's title in the date view and its article in the content view. Holders are inflated
 * once and rebound as rows scroll, so each bind must overwrite both texts.
 */
package com.galsaren.dream11champions.Adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaren.dream11champions.Models.TeamNewsModel;
import com.galsaren.dream11champions.R;

import java.util.ArrayList;

/**
 * Binds each pro tip to a list_pro_tips row: its "Posted on" line above the tip.
 */
public class ProTipsAdapter extends RecyclerView.Adapter<ProTipsAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so changes made to the list elsewhere reach the screen only
     * after the adapter is notified.
     */
    private ArrayList<TeamNewsModel> proTipList;

    public ProTipsAdapter(ArrayList<TeamNewsModel> proTipList) {
        this.proTipList = proTipList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while the parent
        // still supplies the row's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_pro_tips, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TeamNewsModel model = proTipList.get(position);
        // The date view is filled from the model's title, not from a date field.
        holder.date.setText(model.getTitle());
        holder.content.setText(model.getArticle());
    }

    @Override
    public int getItemCount() {
        return proTipList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView content;

        ViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder, so rebinding a recycled row needs no
            // further findViewById calls.
            date = itemView.findViewById(R.id.protips_date);
            content = itemView.findViewById(R.id.protips_content);
        }
    }
}
