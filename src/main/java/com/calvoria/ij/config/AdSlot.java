/*
 * Plain holder that ADShow.configuration fills from one entry of the fetched list and keys by
 * kind, target and platform.
 */
package com.calvoria.ij.config;

/**
 * One slot of the ad server's configuration: the ids of one (kind, target, platform).
 */
public class AdSlot {
    public int kind;
    public String target;
    public int platform;
    public String appId;
    public String posId;
    /** 1: the ad shows a close button. */
    public int showClose;
    /** Configuration.ORIENTATION_*; -1 decides at show time. */
    public int orientation = -1;
}
