// Stand-in for the Baidu map SDK: makes icon images.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class BitmapDescriptorFactory {
    /**
     * The icon is what the view shows now, laid out at its own size. The SDK draws the view into
     * a bitmap at once; the stand-in keeps the view instead, with its drawables detached from the
     * state they share with drawables of the same resource elsewhere (mutate), so that a later
     * change of another view's drawable does not repaint this icon.
     */
    public static BitmapDescriptor fromView(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        detachDrawables(view);
        return new BitmapDescriptor(view);
    }

    private static void detachDrawables(View view) {
        Drawable background = view.getBackground();
        if (background != null) {
            background.mutate();
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            ((ImageView) view).getDrawable().mutate();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                detachDrawables(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
