// Stand-in for XBanner's BaseBannerInfo (com.stx.xhb.xbanner.entity), as the app calls it.
package com.stx.xhb.xbanner.entity;

public interface BaseBannerInfo {

    Object getXBannerUrl();

    String getXBannerTitle();
}
