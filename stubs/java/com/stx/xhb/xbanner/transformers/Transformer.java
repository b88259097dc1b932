// Stand-in for XBanner's transformers.Transformer: the page animations an XBanner can use. The screens
// only use Default, ViewPager's own sliding, which needs no PageTransformer.
package com.stx.xhb.xbanner.transformers;

import android.support.v4.view.ViewPager;

public enum Transformer {
    Default(null);

    private final ViewPager.PageTransformer mPageTransformer;

    Transformer(ViewPager.PageTransformer pageTransformer) {
        mPageTransformer = pageTransformer;
    }

    public ViewPager.PageTransformer getPageTransformer() {
        return mPageTransformer;
    }
}
