// Stand-in for the showcase library's MaterialShowcaseView, of which the app uses only the Builder:
// a one-time hint. After a delay it shows a small framework Dialog next to the target view with a
// text and a dismiss button, once per id (the shown ids are kept in SharedPreferences). The app
// sets every option.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView {

    public static class Builder {
        private static final String PREFS = "showcase_hints";

        private final Activity activity;
        private View target;
        private CharSequence dismissText;
        private String contentText;
        private int delayMillis;
        private int colorRes;
        private boolean dismissOnTouchOutside;
        private String singleUseId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        // The view the hint points at.
        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        // The text of the button that closes the hint.
        public Builder setDismissText(CharSequence dismissText) {
            this.dismissText = dismissText;
            return this;
        }

        // Whether a touch outside the hint closes it too.
        public Builder setDismissOnTouch(boolean dismissOnTouchOutside) {
            this.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        // In milliseconds.
        public Builder setDelay(int delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        // A colour resource for the hint's background.
        public Builder setMaskColour(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        // The hint with this id is shown once only.
        public Builder singleUse(String singleUseId) {
            this.singleUseId = singleUseId;
            return this;
        }

        public void show() {
            final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
            if (prefs.getBoolean(singleUseId, false)) {
                return;
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    // Another hint of this id may have been shown during the delay.
                    if (prefs.getBoolean(singleUseId, false)) {
                        return;
                    }
                    prefs.edit().putBoolean(singleUseId, true).apply();
                    showHint();
                }
            }, delayMillis);
        }

        private void showHint() {
            float density = activity.getResources().getDisplayMetrics().density;
            int padding = Math.round(16 * density);
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setPadding(padding, padding, padding, padding);
            content.setBackgroundColor(activity.getColor(colorRes));
            TextView text = new TextView(activity);
            text.setText(contentText);
            text.setTextColor(Color.WHITE);
            text.setTextSize(16);
            content.addView(text);
            Button dismiss = new Button(activity);
            dismiss.setText(dismissText);
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.gravity = Gravity.END;
            content.addView(dismiss, buttonParams);
            dialog.setContentView(content);
            dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);

            // Below a target in the upper half of the screen, above one in the lower half.
            if (target.isAttachedToWindow() && target.getHeight() > 0) {
                int[] location = new int[2];
                target.getLocationOnScreen(location);
                int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                if (location[1] + target.getHeight() / 2 < screenHeight / 2) {
                    params.gravity = Gravity.TOP;
                    params.y = location[1] + target.getHeight();
                } else {
                    params.gravity = Gravity.BOTTOM;
                    params.y = screenHeight - location[1];
                }
                dialog.getWindow().setAttributes(params);
            }
            dialog.show();
        }
    }
}
