package com.elritra.superadvise.model.common;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * One picture slot of an upload list. file is the picked local file, url the address it has once
 * uploaded, path and id what the server returned for it, type the list it belongs to and number
 * its place there. A slot without a url is an empty (add) slot.
 */
public class ImageData {

    private String id;
    private String type;
    private int number;
    private String url;
    private String path;
    private File file;
    private Uri uri;

    public ImageData() {
    }

    public ImageData(String type) {
        this.type = type;
    }

    /**
     * 是否已有图片
     */
    public boolean hasData() {
        return !TextUtils.isEmpty(url);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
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

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
