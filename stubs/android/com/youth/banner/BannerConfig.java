// Stand-in for com.youth.banner.BannerConfig (not served): the indicator styles the app passes to Banner.
package com.youth.banner;

public class BannerConfig {

    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
}
