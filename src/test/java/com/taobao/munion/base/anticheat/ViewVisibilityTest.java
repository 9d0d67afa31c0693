package com.taobao.munion.base.anticheat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hidden share that the page's show reports as olr, for views in nested layouts. */
@RunWith(RobolectricTestRunner.class)
public class ViewVisibilityTest {

    @Test
    public void ratioComparesTheViewWithItsParentsOwnBoxAndItsLaterSiblings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        FrameLayout container = new FrameLayout(activity);
        FrameLayout.LayoutParams at50 = new FrameLayout.LayoutParams(300, 100);
        at50.topMargin = 50;
        root.addView(container, at50);
        View shown = new View(activity);
        container.addView(shown, new FrameLayout.LayoutParams(300, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0f, ViewVisibility.getVisibleRatio(shown), 0);

        // half of it below the container's bottom
        shown.setLayoutParams(at50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.5f, ViewVisibility.getVisibleRatio(shown), 0);

        // a later sibling collapsed to nothing hides none of a view set in from the left
        View inset = new View(activity);
        FrameLayout.LayoutParams at10 = new FrameLayout.LayoutParams(300, 100);
        at10.leftMargin = 10;
        at10.topMargin = 50;
        root.addView(inset, at10);
        root.addView(new View(activity), new FrameLayout.LayoutParams(0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0f, ViewVisibility.getVisibleRatio(inset), 0);
    }
}
