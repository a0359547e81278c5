/*
 * Holds the name of the LIGHT AppTheme constant as a string.
 */
package app.util;

import app.ui.share.AppTheme;

public class ThemeConstants {

    public static final String themeName = AppTheme.LIGHT.name();

}
