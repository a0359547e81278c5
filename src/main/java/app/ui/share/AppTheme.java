package app.ui.share;

import com.caldatec.app.R;

/**
 * The themes the theme picker offers, in grid order. The stored preference holds the constant's
 * name(); getColorRes is the swatch the picker draws.
 */
public enum AppTheme {
    LIGHT(R.color.theme_light),
    DARK(R.color.theme_dark);

    private final int colorRes;

    AppTheme(int colorRes) {
        this.colorRes = colorRes;
    }

    public int getColorRes() {
        return colorRes;
    }
}
