package app.core.util;

import android.content.Context;

/** Looks the app's resources up by name; 0 where there is none. */
public final class ResourceIds {
    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getStyleId(String name) {
        return getId(name, "style");
    }

    private static int getId(String name, String type) {
        Context context = AppContextProvider.getAppContext();
        // 0 where the app's package has no resource of that name and type; callers must check
        // before using it.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
