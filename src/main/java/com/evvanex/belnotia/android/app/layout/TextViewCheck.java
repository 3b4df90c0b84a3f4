/*
 * Highlights one TextView in a group by resetting every TextView in the list to the default color
 * and then coloring the chosen one; a null choice changes nothing.
 */
package com.evvanex.belnotia.android.app.layout;

import android.widget.TextView;

public class TextViewCheck {

    public static void updateCheckTextColor(TextView[] list, TextView view, int selectColor, int defaultColor){
        if(view==null)
            return;
        for (int i = 0; i < list.length; i++){
            list[i].setTextColor(defaultColor);
        }
        view.setTextColor(selectColor);
    }

}
