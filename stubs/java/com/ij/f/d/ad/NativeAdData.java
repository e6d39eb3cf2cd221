/*
 * Stand-in for the platform-4 ad SDK (com.ij.f.d.ad): one native ad. Its exposures and clicks go
 * to the loader's event list, as the SDK would send them to its server. Its image is
 * posId/index.png on the stand-in server's ad image host.
 */
package com.ij.f.d.ad;

public class NativeAdData {
    private final String id;

    NativeAdData(String id) {
        this.id = id;
    }

    public String getTitle() {
        return "Ad " + id;
    }

    public String getDesc() {
        return "Text of ad " + id;
    }

    public String getImgUrl() {
        return NativeAdLoader.IMAGES + id.replace('#', '/') + ".png";
    }

    public void onExposed() {
        NativeAdLoader.EVENTS.add("exposed:" + id);
    }

    public void onClicked() {
        NativeAdLoader.EVENTS.add("clicked:" + id);
    }
}
