// Start command (mvn -q test -Pstart): runs the app from its launcher in Robolectric, answers the
// consent form as a user would, then prints the texts of each screen and draws it to target/.
package com.GarroTro.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.GarroTro.ConsentActivity;
import com.GarroTro.MainActivity;
import com.GarroTro.converter.ConverterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080 x 1920 phone
public class Start {

    @Test
    public void start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ConverterServer converter = new ConverterServer();
        app.getSharedPreferences("p", Context.MODE_PRIVATE).edit()
                .putString("ConverterUrl", converter.start()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app, ConsentActivity.class);
            Robolectric.buildActivity(ConsentActivity.class, launcher).setup();
            idle();

            AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
            if (form != null && form.isShowing()) { // first launch: the consent form
                show("consent", form.getWindow().getDecorView());
                form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // non-personalized ads
                idle();
            }

            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull("the launcher started no activity", next);
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            idle();
            show("notes", main.getWindow().getDecorView());
        } finally {
            converter.stop();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the visible texts of a window and draws it to target/screen-NAME.png. */
    private static void show(String name, View decor) throws IOException {
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
        System.out.println("== screen " + name);
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
