/*
 * Two static window helpers for an activity: one closes the soft keyboard, the other lets the
 * content draw under a see-through status bar.
 */
package com.tormetro.static_functions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class UIModification {

    /**
     * Closes the soft keyboard of the activity's focused view, if one is open.
     */
    public static void HideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's token is used instead. It belongs to the same
        // window, so the keyboard can still be closed.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Lays the screen out under a transparent status bar.
     */
    public static void FullScreenWithTransparentStatusBar(Activity activity) {
        // LAYOUT_FULLSCREEN places the content under the status bar, and LAYOUT_STABLE keeps the
        // layout insets steady.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // This color only takes effect because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS was set on the
        // line before.
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
