package com.galsaren.dream11champions.Models;

/**
 * One row of the Team News or Pro Tips tab: the article text, with its picture (team news) or
 * its "Posted on" line (pro tips).
 */
public class TeamNewsModel {

    private String article;
    private String image_str;
    private String title;

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public String getImage_str() {
        return image_str;
    }

    public void setImage_str(String image_str) {
        this.image_str = image_str;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
