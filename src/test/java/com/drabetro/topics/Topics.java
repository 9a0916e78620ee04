package com.drabetro.topics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the topics tests share: reading toasts and prompts, and tapping rows of lists as a user would. */
final class Topics {

    private Topics() {
    }

    /** What the splash does for every later screen: the context and the CMS client. */
    static void afterSplash() {
        com.drabetro.android.DrabeTro app = (com.drabetro.android.DrabeTro) org.robolectric.RuntimeEnvironment.getApplication();
        com.drabetro.android.DrabeTro.setContext(app);
        app.initApi();
    }

    /** The text of the latest toast, or "" when none showed. */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? "" : String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Does what the user does and waits for the toast that answers it. */
    static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        com.drabetro.Ui.waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
        return toast();
    }

    /** The message of the latest prompt while it shows, or "". */
    static String prompt() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Closes the showing prompt with its only button, as the user does. */
    static void closePrompt() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
    }

    /** Waits for a screen's list to show the given text, taps it as a user does, and gives the screen it asked for. */
    static Intent open(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        com.drabetro.Ui.waitFor("a list with " + text, () -> com.drabetro.Ui.shownList(root) != null
                && com.drabetro.Ui.texts(com.drabetro.Ui.shownList(root)).contains(text));
        ListView list = com.drabetro.Ui.shownList(root);
        if (list.getOnItemClickListener() != null) {
            tapItem(list, text);
        } else {
            tapRow(list, text);
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(screen.getClass().getSimpleName() + " opened nothing for " + text);
        }
        return next;
    }

    /** Taps the row of a list that holds the given text (the row's own listener, or the first one inside it). */
    static void tapRow(ListView list, String text) {
        View row = row(list, text);
        while (!row.hasOnClickListeners() && row instanceof android.view.ViewGroup
                && ((android.view.ViewGroup) row).getChildCount() > 0) {
            row = ((android.view.ViewGroup) row).getChildAt(0);
        }
        row.performClick();
    }

    /** Taps the item of a list that holds the given text (the list's item listener). */
    static void tapItem(ListView list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The shown row of a list that holds the given text. */
    static View row(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), Math.max(list.getMeasuredHeight(), 20000));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (com.drabetro.Ui.texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text + " in\n" + com.drabetro.Ui.texts(list));
    }

    /** The first shown view of a kind in a view tree, the view itself included. */
    static <T extends View> T find(View view, Class<T> kind) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (kind.isInstance(view)) {
            return kind.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
