// Stand-in for Umeng Share 6.9's UMWeb (not served by Maven Central): a web link to share with
// its title, description and thumbnail. It only holds the values.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "UMWeb[" + url + ", " + title + "]";
    }
}
