/*
 * Plain mutable holder of the four install strings. The constructor fills them all, and each one
 * can be read or replaced later through its getter and setter.
 */
package com.ixnobex.feature.channel.entity;

/**
 * The install info kept in the APK's zip comment: publisher, sub-publisher, click id and deep id.
 */
public class InstallEntity {
    /**
     * The fields are public as well as settable, so code can change them directly without the
     * setters.
     */
    public String pub;
    public String subpub;
    public String clickid;
    public String deepid;

    public InstallEntity(String pub, String subpub, String clickid, String deepid) {
        this.pub = pub;
        this.subpub = subpub;
        this.clickid = clickid;
        this.deepid = deepid;
    }

    public String getPub() {
        return pub;
    }

    public void setPub(String pub) {
        this.pub = pub;
    }

    public String getSubpub() {
        return subpub;
    }

    public void setSubpub(String subpub) {
        this.subpub = subpub;
    }

    public String getClickid() {
        return clickid;
    }

    public void setClickid(String clickid) {
        this.clickid = clickid;
    }

    public String getDeepid() {
        return deepid;
    }

    public void setDeepid(String deepid) {
        this.deepid = deepid;
    }

    @Override
    public String toString() {
        // Each value is printed between single quotes, and a null one shows as 'null'. For
        // example, an entity with pub "a" and the rest null gives InstallEntity{pub='a',
        // subpub='null', clickid='null', deepid='null'}.
        return "InstallEntity{pub='" + pub + "', subpub='" + subpub + "', clickid='" + clickid + "', deepid='" + deepid + "'}";
    }
}
