/*
 * Launches MainActivity once and prints its title and each child of the column holding the text
 * views, in screen order, with the mascot shown by its resource name.
 */
package com.melnedor.androin;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command: opens MainActivity under Robolectric, which stands in for Android,
 * and prints what its screen shows. Its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void show() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        System.out.println("title: " + activity.getTitle());
        // Only children of the androidtext view's parent are printed; items outside that column
        // are not.
        ViewGroup column = (ViewGroup) activity.findViewById(R.id.androidtext).getParent();
        for (int i = 0; i < column.getChildCount(); i++) {
            View view = column.getChildAt(i);
            if (view instanceof ImageView) {
                int picture = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
                System.out.println("mascot: " + activity.getResources().getResourceEntryName(picture));
            } else {
                // A Button is a TextView, so buttons take this branch too, with a prefix. Any
                // child that is neither an ImageView nor a TextView would make this cast throw.
                System.out.println((view instanceof Button ? "button: " : "") + ((TextView) view).getText());
            }
        }
        controller.destroy();
    }
}
