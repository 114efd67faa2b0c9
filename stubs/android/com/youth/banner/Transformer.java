// Stand-in for the banner library's Transformer (1.4 API as this app calls it); the library is not served.
package com.youth.banner;

/**
 * Only the name the app passes to Banner.setBannerAnimation. The stand-in Banner does not animate.
 */
public class Transformer {
    public static Class<?> Default = Transformer.class;
}
