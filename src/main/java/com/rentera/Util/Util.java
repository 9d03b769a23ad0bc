/*
 * Exposes MTools.dip2px as an instance method, with the same rounding.
 */
package com.rentera.Util;

import android.content.Context;

public class Util {

    public int Dp2Px(Context context, float dp) {
        return MTools.dip2px(context, dp);
    }
}
