/*
 * Starts the app through startApp, clicks the three tabs one after another, and after each click
 * prints every visible non-empty text in the window under a header naming the tab; it asserts
 * nothing and serves only to show the screens on the console.
 */
package com.quasarix.locaitonpeople;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasarix.locaitonpeople.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (not a test): opens the app through its launcher activity under Robolectric,
 * then each tab, and prints the texts on screen. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

    /**
     * Depth-first walk. A view that is not visible is skipped together with all of its children,
     * so texts inside a hidden container are never printed.
     */
    private static void printTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() {
        MainActivity main = startApp().get();
        int[] tabs = {R.id.tab_home, R.id.tab_emergency, R.id.tab_me};
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            settle();
            // The header reads the tab view's own text, so each id in tabs must belong to a
            // TextView, or the cast throws.
            StringBuilder screen = new StringBuilder("=== tab " + ((TextView) main.findViewById(tab)).getText() + " ===\n");
            // Starting at the decor view covers the whole window, not only the activity's content
            // area.
            printTexts(main.getWindow().getDecorView(), screen);
            System.out.println(screen);
        }
    }
}
