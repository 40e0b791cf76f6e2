// Small replacement for Banner 1.x (com.youth.banner): page animations; Default is the plain slide.
package com.youth.banner;

import androidx.viewpager.widget.ViewPager;

public class Transformer {
    public static final ViewPager.PageTransformer Default = (page, position) -> { };
}
