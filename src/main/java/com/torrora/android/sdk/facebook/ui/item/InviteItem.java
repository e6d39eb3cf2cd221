/*
 * Holds the values shown in one invite row: main and sub text, the mail and award icon ids, and
 * the current and total counts as strings. It is a plain holder with getters, plus a toString
 * method for logging.
 */
package com.torrora.android.sdk.facebook.ui.item;

/**
 *  Invite Listview item
 */
public class InviteItem {
    public String main;
    public String sub;
    public Integer mail;
    /**
     * Boxed so it can be null, which InviteGiftFragment passes when the award is neither received
     * nor available.
     */
    public Integer award;
    /**
     * The counts are strings, so any number formatting happens before construction.
     */
    public String curNum;
    public String totalNum;

    public InviteItem(String main, String sub, Integer mail, Integer award, String curNum, String totalNum) {
        this.main = main;
        this.sub = sub;
        this.mail = mail;
        this.award = award;
        this.curNum = curNum;
        this.totalNum = totalNum;
    }

    public String getMain() {
        return this.main;
    }

    public Integer getAward() {
        return this.award;
    }

    public Integer getMail() {
        return this.mail;
    }

    public String getTotalNum() {
        return this.totalNum;
    }

    public String getSub() {
        return this.sub;
    }

    public String getCurNum() {
        return this.curNum;
    }

    @Override
    public String toString() {
        // String fields are printed in single quotes and the icon ids without quotes, so a null
        // award shows as award=null.
        StringBuilder sb = new StringBuilder();
        sb.append("InviteItem{main='");
        sb.append(this.main);
        sb.append('\'');
        sb.append(", sub='");
        sb.append(this.sub);
        sb.append('\'');
        sb.append(", mail=");
        sb.append(this.mail);
        sb.append(", award=");
        sb.append(this.award);
        sb.append(", curNum='");
        sb.append(this.curNum);
        sb.append('\'');
        sb.append(", totalNum='");
        sb.append(this.totalNum);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
