package com.torrora.android.sdk.facebook.ui.item;

/**
 *  like Listview item
 */
public class LikeItem {
    /**
     * One like row. In LikeGiftFragment, praise receives a drawable id and unfinished receives the
     * award icon id.
     */
    public String main;
    public int unfinished;
    public int praise;
    public String sub;

    public LikeItem(String main, String sub, int praise, int unfinished) {
        this.main = main;
        this.sub = sub;
        this.praise = praise;
        this.unfinished = unfinished;
    }

    public String getMain() {
        return this.main;
    }

    public int getUnfinished() {
        return this.unfinished;
    }

    public int getPraise() {
        return this.praise;
    }

    public String getSub() {
        return this.sub;
    }

    /**
     * The unfinished field is printed under the label unfini.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LikeItem{main='");
        sb.append(this.main);
        sb.append('\'');
        sb.append(", sub='");
        sb.append(this.sub);
        sb.append('\'');
        sb.append(", praise=");
        sb.append(this.praise);
        sb.append(", unfini=");
        sb.append(this.unfinished);
        sb.append('}');
        return sb.toString();
    }
}
