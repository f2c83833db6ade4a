/*
 * Carries version update details as strings: version, change notes, a link and the upgrade flag.
 * is_upgrade is a string, so its values are matched as text rather than numbers; nothing here
 * parses or validates any field.
 */
package com.elritra.superadvise.model.mine;

/**
 * 版本更新信息. is_upgrade "1" offers an update, "2" forces one.
 */
public class UpdateVersion {

    private String version;
    private String modify_explain;
    private String link;
    private String is_upgrade;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getModify_explain() {
        return modify_explain;
    }

    public void setModify_explain(String modify_explain) {
        this.modify_explain = modify_explain;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIs_upgrade() {
        return is_upgrade;
    }

    public void setIs_upgrade(String is_upgrade) {
        this.is_upgrade = is_upgrade;
    }
}
