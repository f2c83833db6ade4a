package com.elritra.superadvise.model.home.cloud.flash.sale;

/**
 * An image of the gallery: url to show it, path as stored on the server.
 */
public class GalleryImage {
    private boolean check;
    private String name;
    private String url;
    private String path;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
