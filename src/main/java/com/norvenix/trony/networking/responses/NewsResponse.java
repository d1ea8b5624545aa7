/*
 * Gson fills the list from the "news" key; getNews returns null when the key is absent.
 */
package com.norvenix.trony.networking.responses;

import com.google.gson.annotations.SerializedName;
import com.norvenix.trony.models.News;

import java.util.List;

public class NewsResponse {

    @SerializedName("news")
    private List<News> news;

    public NewsResponse() {}

    public List<News> getNews() {
        return news;
    }
}
