/*
 * Launches SplashActivity under Robolectric and checks the fake_version string twice: as the
 * latest toast's text, read from tvToast inside the toast's custom view, and after "Stickers 1.0 "
 * in tvCopyright. Before asserting, it prints every shown TextView's text and then the toast text
 * to standard output.
 */
package com.elnolix.was_eff;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The launcher starts; the package-name check answers with the fake-version notice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsFakeVersionNotice() {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        StringBuilder screen = new StringBuilder();
        print(activity.getWindow().getDecorView(), screen);
        // Needs a toast shown during setup whose custom view holds tvToast; otherwise a null is
        // dereferenced here.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast);
        screen.append("toast: ").append(toast.getText()).append('\n');
        System.out.print(screen);
        assertEquals(activity.getString(R.string.fake_version), toast.getText().toString());
        assertEquals("Stickers 1.0 " + activity.getString(R.string.fake_version),
                ((TextView) activity.findViewById(R.id.tvCopyright)).getText().toString());
    }

    /**
     * Walks the tree depth-first in child order; TextViews that are not shown are skipped.
     */
    private static void print(View view, StringBuilder screen) {
        if (view instanceof TextView && view.isShown()) {
            screen.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
