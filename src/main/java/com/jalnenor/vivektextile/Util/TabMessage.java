/*
 * Maps one of four tab menu item ids to the labels tab1 to tab4; any other id gives an empty
 * string.
 */
package com.jalnenor.vivektextile.Util;

import com.jalnenor.vivektextile.R;

public class TabMessage {
    public static String get(int menuItemId) {
        // This default is returned when no case matches, so the method never returns null.
        String message = "";
        switch (menuItemId) {
            case R.id.tab_favorites:
                message = "tab1";
                break;
            case R.id.tab_nearby:
                message = "tab2";
                break;
            case R.id.tab_recents:
                message = "tab3";
                break;
            case R.id.tab_friends:
                message = "tab4";
                break;
        }
        return message;
    }
}
