/*
 * Fixed set of share destinations. Each entry carries an icon resource, a color, a label resource
 * and an app package name, and entries not bound to one app use an empty package name.
 */
package app.ui.share;

import android.graphics.Color;

import com.caldatec.app.R;

public enum SocialShareTarget {
    FACEBOOK  (R.drawable.ic_social_facebook  , Color.parseColor("#3b5998"), R.string.social_facebook, "com.facebook.katana"),
    TWITTER   (R.drawable.ic_social_twitter   , Color.parseColor("#1da1f2"), R.string.social_twitter, "com.twitter.android"),
    WHATSAPP  (R.drawable.ic_social_whatsapp  , Color.parseColor("#25d366"), R.string.social_whatsapp, "com.whatsapp"),
    MESSAGE  (R.drawable.ic_social_messages  , Color.parseColor("#0084ff"), R.string.social_message, ""),
    COPY     (R.drawable.ic_social_link     , Color.parseColor("#CC000000"), R.string.copy_link, ""),
    REPORT     (R.drawable.ic_outline_flag_24dp     , Color.parseColor("#CC000000"), R.string.report, ""),
    /**
     * The arguments run icon, color, label, package, which differs from the field declaration
     * order below.
     */
    ANDROID (R.drawable.ic_social_share, Color.parseColor("#CC000000"), R.string.more, "");

    public int iconRes;
    public int color;
    public String packageName;
    public int labelRes;

    /**
     * Colors are parsed once, when the enum class initializes.
     */
    SocialShareTarget(int iconRes, int color, int labelRes, String packageName) {
        this.iconRes = iconRes;
        this.color = color;
        this.labelRes = labelRes;
        this.packageName = packageName;
    }

    /**
     * Returns the empty string, not null, for the MESSAGE, COPY, REPORT and ANDROID entries.
     */
    public String getPackageName() {
        return packageName;
    }

}
