/* Stand-in for KJFrameForAndroid's StringUtils: only isEmpty, which the app calls. */
package org.kymjs.kjframe.utils;

public class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
