package com.mivorio.dev623845.app672350;

/**
 * The app's custom view attributes.
 */
public final class CustomAttrs {
    public static final class Styleable {
        /**
         * 0 adjust flags (width 1, height 2), 1 heightRatio, 2 parentId, 3 widthRatio.
         */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    }
}
