/*
 * An immutable copy of one news row, built by NewsFragment.loadNews from the _id, name, url, image
 * and favorite columns in that order. favorite keeps the stored integer rather than a boolean.
 */
package model;

/**
 * One newspaper row of the news table.
 */
public class NewsItem {
    private final int id;
    private final String title;
    private final String url;
    private final String image;
    private final int favorite;

    public NewsItem(int id, String title, String url, String image, int favorite) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.image = image;
        this.favorite = favorite;
    }

    public int getId() { return id; }

    public String getTitle() { return title; }

    public String getUrl() { return url; }

    public String getImage() { return image; }

    public int getFavorite() { return favorite; }
}
