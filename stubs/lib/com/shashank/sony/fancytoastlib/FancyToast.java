/*
 * Stand-in for the FancyToast library (com.shashank.sony.fancytoastlib), which no registry here
 * serves: makeText gives a plain Toast with the text and length; the style arguments are not drawn.
 */
package com.shashank.sony.fancytoastlib;

import android.content.Context;
import android.widget.Toast;

public class FancyToast {

    public static final int LENGTH_LONG = Toast.LENGTH_LONG;
    public static final int SUCCESS = 1;

    public static Toast makeText(Context context, String message, int duration, int type, boolean androidIcon) {
        return Toast.makeText(context, message, duration);
    }
}
