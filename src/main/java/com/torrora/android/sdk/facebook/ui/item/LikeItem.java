package com.torrora.android.sdk.facebook.ui.item;

/**
 *  like Listview item
 */
public class LikeItem {
    /**
     * One like row. In LikeGiftFragment, praise receives a drawable id and award receives the
     * award icon id.
     */
    public String main;
    public int award;
    public int praise;
    public String sub;

    public LikeItem(String main, String sub, int praise, int award) {
        this.main = main;
        this.sub = sub;
        this.praise = praise;
        this.award = award;
    }

    public String getMain() {
        return this.main;
    }

    public int getAward() {
        return this.award;
    }

    public int getPraise() {
        return this.praise;
    }

    public String getSub() {
        return this.sub;
    }

    /**
     * The award field is printed under the label unfini.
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
        sb.append(this.award);
        sb.append('}');
        return sb.toString();
    }
}
