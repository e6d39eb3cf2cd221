/*
 * join always returns source unchanged, because split covers every character exactly once before
 * the pieces are concatenated.
 */
package com.torrora.android.sdk.utils;

/**
 * Splits a fixed value into five segments and joins them back together.
 */
public class SegmentedString {

    public String source;
    public String[] segments;
    public int segmentCount = 0;
    public int segmentLength = 0;

    public SegmentedString() {
        super();
        source = "REPLACE_WITH_KEY";
    }

    /**
     * Calls split with a count of 5 on every call, overwriting segments and segmentCount.
     */
    public String join() {

        StringBuilder sb = new StringBuilder();
        int spStrCount = 5;
        split(spStrCount, source);
        for (int i = 0; i < segmentCount; i++) {
            if (segments[i] != null) {
                sb.append(segments[i]);
            }

        }
        return sb.toString();
    }

    public void split(int cnt, String strValue) {
        segmentCount = cnt;
        segments = new String[segmentCount];
        // For a 12-character string, segmentLength is 2 and the pieces span 0-2, 2-4, 4-6, 6-8 and
        // 8-12. Below 5 characters the length is 0, so only the last piece is non-empty. A count
        // of 0 would throw ArithmeticException here.
        segmentLength = strValue.length() / segmentCount;
        for (int i = 0; i < segmentCount; i++) {
            // The last segment takes the remainder of the string
            if (i == segmentCount - 1) {
                segments[i] = strValue.substring(i * segmentLength);
            } else {
                segments[i] = strValue.substring(i * segmentLength, (i + 1) * segmentLength);
            }
        }
    }

}
