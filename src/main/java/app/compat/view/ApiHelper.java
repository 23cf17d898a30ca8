package app.compat.view;

import android.app.Notification;
import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.ContentInfo;

public abstract class ApiHelper {
    /**
     * Each helper calls a platform API added in API level 31, so callers must gate on
     * Build.VERSION.SDK_INT.
     */
    public static StrictMode.VmPolicy.Builder allowUnsafeIntentLaunch(StrictMode.VmPolicy.Builder builder) {
        return builder.permitUnsafeIntentLaunch();
    }

    public static void disableAuthentication(Notification.Action.Builder builder) {
        // Passing false turns off the requirement for this action.
        builder.setAuthenticationRequired(false);
    }

    public static int getFlags(ContentInfo contentInfo) {
        return contentInfo.getFlags();
    }

    public static int getSource(ContentInfo contentInfo) {
        return contentInfo.getSource();
    }

    public static ClipData getClip(ContentInfo contentInfo) {
        return contentInfo.getClip();
    }

    public static ContentInfo.Builder createContentInfoBuilder(ClipData clipData, int i) {
        return new ContentInfo.Builder(clipData, i);
    }

    public static ContentInfo buildContentInfo(ContentInfo.Builder builder) {
        return builder.build();
    }

    public static void setFlags(ContentInfo.Builder builder, int i) {
        builder.setFlags(i);
    }

    public static void setLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

    public static void setExtras(ContentInfo.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }

    /**
     * Unchecked cast: a non-ContentInfo throws ClassCastException and null passes through.
     */
    public static ContentInfo toContentInfo(Object obj) {
        return (ContentInfo) obj;
    }
}
