/*
 * Binds each TeamNewsModel to a list_team_news row, putting its article text in a TextView and
 * handing its image_str to Picasso as the source for the row's ImageView. Rows are recycled, so
 * each bind sets the text and starts a new image load for the same holder.
 */
package com.galsaren.dream11champions.Adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaren.dream11champions.Models.TeamNewsModel;
import com.galsaren.dream11champions.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Binds each team news article to a list_team_news row with its picture.
 */
public class TeamNewsAdapter extends RecyclerView.Adapter<TeamNewsAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; the item count follows this list's current size.
     */
    private ArrayList<TeamNewsModel> teamNewsList;

    public TeamNewsAdapter(ArrayList<TeamNewsModel> teamNewsList) {
        this.teamNewsList = teamNewsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_team_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TeamNewsModel model = teamNewsList.get(position);
        holder.article.setText(model.getArticle());
        // Picasso loads off the main thread and a new load into the same ImageView replaces any
        // earlier request for it, so a recycled row does not keep an older row's picture.
        Picasso.get().load(model.getImage_str()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return teamNewsList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView article;
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            // Views are found once per holder and reused on every bind.
            article = itemView.findViewById(R.id.team_news_article);
            image = itemView.findViewById(R.id.team_news_image);
        }
    }
}
