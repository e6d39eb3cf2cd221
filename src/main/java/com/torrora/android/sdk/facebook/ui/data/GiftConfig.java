/*
 * Turns a JSON array of gift objects into GiftConfig rows, one per element and in array order. The
 * public fields hold the raw values, and the getters give derived views such as the finished flags
 * and text forms.
 */
package com.torrora.android.sdk.facebook.ui.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One gift row of the Facebook activity, as the server's fb* replies list them: a like, share or
 * invite task, its progress and whether its award was received.
 */
public class GiftConfig {
    public static final String TYPE_SHARE = "share";
    public static final String TYPE_INVITE = "invite";

    public String actId;
    public String actType;
    public String mainText;
    public String subText;
    public String fburl;
    public int currentNum;
    public int totalNum;
    public boolean finished;
    public boolean awardReceived;

    /**
     * Reads every key with opt*, so a missing key never throws: strings default to "" and counts
     * to 0.
     */
    public static GiftConfig parse(JSONObject json) {
        GiftConfig config = new GiftConfig();
        config.actId = json.optString("actId");
        config.actType = json.optString("actType");
        config.mainText = json.optString("mainText");
        config.subText = json.optString("subText");
        config.fburl = json.optString("fburl");
        config.currentNum = json.optInt("currentNum");
        config.totalNum = json.optInt("totalNum");
        // Only the number 1 counts as true; 0, 2 or a missing key all give false.
        config.finished = json.optInt("finished") == 1;
        config.awardReceived = json.optInt("awardReceived") == 1;
        return config;
    }

    /**
     * Throws when data is not a JSON array or an element is not an object; "[]" gives an empty
     * list.
     */
    public static List<GiftConfig> parseList(String data) throws Exception {
        JSONArray array = new JSONArray(data);
        List<GiftConfig> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(parse(array.getJSONObject(i)));
        }
        return list;
    }

    public String getActId() {
        return actId;
    }

    public String getActType() {
        return actType;
    }

    public String getFburl() {
        return fburl;
    }

    public boolean isAwardReceived() {
        return awardReceived;
    }

    public boolean isLikeFinished() {
        return finished;
    }

    /**
     * Done once the current count reaches the total: 3/5 is false, 5/5 and 6/5 are true, and a
     * total of 0 is always true.
     */
    public boolean isInviteFinished() {
        return currentNum >= totalNum;
    }

    /**
     * The like row's state as one line, e.g. "like a1 finished=true award=false".
     */
    public String getLikeInfo() {
        return "like " + actId + " finished=" + finished + " award=" + awardReceived;
    }

    public String getInviteInfo() {
        return "invite " + actId + " " + currentNum + "/" + totalNum + " award=" + awardReceived;
    }

    public String getMainText() {
        return mainText;
    }

    public String getSubText() {
        return subText;
    }

    public String getCurrentNum() {
        return String.valueOf(currentNum);
    }

    public String getTotalNum() {
        return String.valueOf(totalNum);
    }
}
