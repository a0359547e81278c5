/*
 * Splits MIME type strings at the first slash to find and test their top-level type.
 */
package ads.internal.core;

public final class MimeTypes {

    public static boolean isAudio(String mimeType) {
        // Null gives false here, because equals on a null result is false.
        return "audio".equals(MimeTypes.getTopLevelType(mimeType));
    }

    public static boolean isVideo(String mimeType) {
        return "video".equals(MimeTypes.getTopLevelType(mimeType));
    }

    /**
     * For "video/mp4" this returns "video"; null returns null; a string with no slash, such as
     * "audio", throws IllegalArgumentException.
     */
    public static String getTopLevelType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        int indexOfSlash = mimeType.indexOf('/');
        if (indexOfSlash == -1) {
            throw new IllegalArgumentException(String.valueOf(mimeType).length() != 0 ? "Invalid mime type: ".concat(mimeType) : new String("Invalid mime type: "));
        }
        return mimeType.substring(0, indexOfSlash);
    }
}
