// Stand-in for com.youth.banner.listener.OnBannerClickListener (not served): a tap on a banner page.
package com.youth.banner.listener;

public interface OnBannerClickListener {

    /** position is 1-based, as the callers read it (bannerlist.get(position - 1)) */
    void OnBannerClick(int position);
}
