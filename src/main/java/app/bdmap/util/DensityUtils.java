package app.bdmap.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DensityUtils {
    
    /**
     * dp to px, specified to dp of float type
     *
     * @param dp value in dp
     */
    public static final float dpToPx(float dp) {
        Resources resources = Resources.getSystem();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // System metrics give the device density, for example 10dp at density 3.0 returns 30px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }
}
