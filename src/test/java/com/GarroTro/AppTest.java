package com.GarroTro;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.GarroTro.fragments.NoteEditorFragment;
import com.GarroTro.utils.EditorExtend;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as a user does: from the launcher (ConsentActivity) to the screen it opens. The
 * host's part only is given here: granted permissions, the consent choice, idle loopers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), ConsentActivity.class);
    }

    /** Launches with storage granted and follows to the main screen. */
    protected MainActivity launch() {
        grantStorage();
        return launch(launcherIntent());
    }

    /**
     * Starts ConsentActivity with the intent, answers a consent form that shows (non-personalized
     * ads) and starts the activity that the launcher opens.
     */
    protected MainActivity launch(Intent intent) {
        Robolectric.buildActivity(ConsentActivity.class, intent).setup();
        idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        if (form != null && form.isShowing()) {
            form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
        }
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("the launcher opened nothing", next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor shown in the main screen, if any. */
    protected static NoteEditorFragment editor(MainActivity main) {
        return (NoteEditorFragment) main.getFragmentManager().findFragmentByTag("CheckConvertFrament");
    }

    /** Types into the editor page: the page reports its HTML through its bridge. */
    protected static void typeInEditor(Activity activity, String html) {
        EditorExtend page = activity.findViewById(R.id.editor_view);
        page.onTextChange(html);
        idle();
    }

    /** The shown TextViews whose text equals the given text. */
    protected static List<TextView> findTexts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text, found);
            }
        }
    }

    /** Taps the first shown view with the text, or the nearest clickable parent of it. */
    protected static void tapText(View root, String text) {
        List<TextView> found = findTexts(root, text);
        if (found.isEmpty()) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        View view = found.get(0);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
