/*
 * Serves as the launch screen: it takes in content shared to the app, settles ad consent and then
 * opens MainActivity. onCreate picks a route from the intent's action and MIME type. Shared text
 * is stored under "share_url" in the "p" preferences. Shared images are turned, on a background
 * AsyncTask, into inline base64 JPEG img HTML that is put in front of that value. Each share route
 * ends in checkConsentStatus, either directly or from the task's onPostExecute. That check opens
 * MainActivity at once when the stored consent flag is set; otherwise it asks the Consent SDK for
 * a status and may show its form. Each consent outcome ends in openMainActivity, which replaces
 * the task.
 */
package com.GarroTro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.widget.ProgressBar;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import image.resize.util.ImageResizer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ConsentActivity extends AppCompatActivity {

    ProgressBar splashProgress;
    /**
     * Holds "share_url", the shared text together with any image HTML placed in front of it.
     */
    SharedPreferences sharePreferences;
    /**
     * Assigned in checkConsentStatus, which always runs before any consent callback that writes to
     * it.
     */
    SharedPreferences adConsentPreferences;
    private ConsentForm consentForm;
    /**
     * The image tasks are kept in these fields so that onDestroy can cancel them.
     */
    private SingleImageTask singleImageTask;
    private MultiImageTask multiImageTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        splashProgress = findViewById(R.id.progressSplash);
        sharePreferences = this.getSharedPreferences("p", MODE_PRIVATE);
        Intent intent = getIntent();
        intent.getAction();
        String type = intent.getType();
        // Any exception thrown while choosing a route is caught and ignored.
        try {
            // For example, ACTION_SEND with type "image/png" goes to handleSharedImage, and with
            // "text/plain" it goes to handleSharedText; ACTION_SEND_MULTIPLE with a non-image type
            // stores nothing and goes straight to the consent check.
            if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
                if (type != null && type.startsWith("image/")) {
                    handleSharedImage(intent);
                } else {
                    handleSharedText(intent);
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction())) {
                if (type != null && type.startsWith("image/")) {
                    handleSharedImages(intent);
                } else {
                    checkConsentStatus();
                }
            } else if (Intent.ACTION_SENDTO.equals(getIntent().getAction())) {
                handleSharedText(intent);
            } else if ("com.google.android.gm.action.AUTO_SEND".equals(getIntent().getAction())) {
                handleSharedText(intent);
            } else {
                checkConsentStatus();
            }
        }catch (Exception e){}
    }

    private void checkConsentStatus(){
        adConsentPreferences  = this.getSharedPreferences("adConsent", MODE_PRIVATE);
        // The flag is stored only once a consent decision exists, so later launches skip the SDK
        // request.
        boolean consentFlag = adConsentPreferences.getBoolean("ConsentFlag",false);
        if(!consentFlag){
            requestConsentUpdate();
        } else {
            openMainActivity();
        }
    }

    private void requestConsentUpdate(){
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // PERSONALIZED and NON_PERSONALIZED store the flag and apply that status. UNKNOWN
                // shows the form only if the request comes from the EEA or an unknown location;
                // otherwise it stores the flag and applies personalized.
                switch (consentStatus) {
                    case PERSONALIZED:
                        adConsentPreferences.edit().putBoolean("ConsentFlag", true).apply();
                        setPersonalizedConsent();
                        openMainActivity();
                        break;

                    case NON_PERSONALIZED:
                        adConsentPreferences.edit().putBoolean("ConsentFlag", true).apply();
                        setNonPersonalizedConsent();
                        openMainActivity();
                        break;

                    case UNKNOWN:
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            showConsentForm();
                        } else {
                            adConsentPreferences.edit().putBoolean("ConsentFlag", true).apply();
                            setPersonalizedConsent();
                            openMainActivity();
                        }
                        break;

                    default:
                        // Any other status applies personalized without storing the flag, so the
                        // request runs again on the next launch.
                        setPersonalizedConsent();
                        openMainActivity();
                        break;

                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // On failure no flag is stored, so the next launch asks again.
                setPersonalizedConsent();
                openMainActivity();
            }
        });
    }

    private void openMainActivity(){
        Intent intent = new Intent(ConsentActivity.this, MainActivity.class);
        // With NEW_TASK and CLEAR_TASK, MainActivity starts as the only activity in a fresh task,
        // and finish() closes this activity as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void showConsentForm(){

        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy-policy.example/privacy_policy.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The form offers the personalized and non-personalized options. It is only shown once
        // loading finishes, in onConsentFormLoaded.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is not shown if the activity is already closing. If no form
                        // object exists, personalized is applied and MainActivity opens instead.
                        if (!isFinishing()) {
                            if (!showConsentFormIfLoaded()) {
                                setPersonalizedConsent();
                                openMainActivity();
                            }
                        }
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // The flag is stored for every form result, so the form is not shown
                        // again. A status is set here only when userPrefersAdFree is false.
                        // Otherwise none is set.
                        adConsentPreferences.edit().putBoolean("ConsentFlag", true).apply();
                        if (!userPrefersAdFree) {
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    setPersonalizedConsent();
                                    break;

                                case NON_PERSONALIZED:
                                    setNonPersonalizedConsent();
                                    break;

                                // An unknown status after the form closes is treated as
                                // non-personalized.
                                case UNKNOWN:
                                    setNonPersonalizedConsent();
                                    break;
                            }
                        }
                        openMainActivity();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error applies personalized and does not store the flag.
                        setPersonalizedConsent();
                        openMainActivity();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        // Loading is asynchronous; this method returns before any listener callback runs.
        consentForm.load();
    }

    private void setPersonalizedConsent() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
    }

    private void setNonPersonalizedConsent() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
    }

    /**
     * Returns false only when no form has been built yet. Otherwise the form is shown and
     * the result is true.
     */
    private boolean showConsentFormIfLoaded() {
        if (null == consentForm) {
            return false;
        }

        consentForm.show();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) keeps onPostExecute from running, so a cancelled task neither updates
        // share_url nor starts the consent check.
        if(this.singleImageTask != null)
            this.singleImageTask.cancel(true);

        if(this.multiImageTask != null)
            this.multiImageTask.cancel(true);
    }

    private void handleSharedText(Intent intent) {
        String sharedUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
        // commit() writes synchronously, so appendShareUrl reads this value back later. A null
        // extra removes the key, and the later read then falls back to "".
        sharePreferences.edit().putString("share_url", sharedUrl).commit();
        checkConsentStatus();
    }

    private void handleSharedImage(Intent intent) {
        String sharedUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
        sharePreferences.edit().putString("share_url", sharedUrl).commit();
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if(imageUri != null) {
            this.singleImageTask = new SingleImageTask();
            // The URI is handed to the background task; the consent check is deferred until the
            // task's onPostExecute.
            this.singleImageTask.execute(new Uri[]{imageUri});
        } else {
            checkConsentStatus();
        }
    }

    private void handleSharedImages(Intent intent) {
        String sharedUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
        sharePreferences.edit().putString("share_url", sharedUrl).commit();
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // A missing or empty list skips the image work and goes straight to the consent check.
        if(imageUris != null && imageUris.size() > 0) {
            this.multiImageTask = new MultiImageTask();
            this.multiImageTask.execute(new ArrayList[]{imageUris});
        } else {
            checkConsentStatus();
        }
    }

    /**
     * The image HTML goes in front of the stored text. For example, text "hello" with image HTML H
     * becomes "Hhello".
     */
    private void appendShareUrl(String imageHtml){
        String shareUrl = sharePreferences.getString("share_url", "");
        String newShareUrl = imageHtml + shareUrl;
        sharePreferences.edit().putString("share_url", newShareUrl).commit();
        checkConsentStatus();
    }

    /**
     * A raw AsyncTask, so its parameters and result are cast by hand.
     */
    private class SingleImageTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return buildImageHtml((Uri[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onHtmlReady((String)o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Decodes the image and writes it as a quality-50 JPEG to a temp file. ImageResizer loads
         * that file, and the result is compressed again at quality 50 and base64-encoded into a
         * data URI inside an img tag. The result is "" when resizing yields null or any step
         * throws.
         */
        protected String buildImageHtml(Uri... uris){
            String imageHtml = "";
            Uri imageUri = uris[0];
            try {
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Both task types use this same file path, and each image overwrites it.
                final String tempFilePath = getFilesDir() + "/temp.jpg";
                File f = new File(tempFilePath);
                try (FileOutputStream stream = new FileOutputStream(f)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    stream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ImageResizer imageResizer = new ImageResizer(ConsentActivity.this);
                Bitmap resizedBitmap = imageResizer.resize(f);

                if (resizedBitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    byte[] imageBytes = baos.toByteArray();
                    String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                    // Base64.DEFAULT breaks its output into lines, and those breaks are removed so
                    // the data URI stays on one line.
                    encodedImage = encodedImage.replaceAll("\n", "");
                    String base64String = "data:image/jpeg;base64," + encodedImage;
                    // Both bitmaps are recycled once encoded, which frees their pixel memory
                    // before the method returns.
                    bitmap.recycle();
                    resizedBitmap.recycle();
                    imageHtml = "<img src=\"" + base64String + "\" style=\"max-width:100%\">" + "<br/>" + "<br/>";
                    // The style rule pins the editor's image popover to the top of the page.
                    imageHtml = "<style>.note-popover.popover.in.note-image-popover.bottom {position: fixed !important;top: 0px !important;}</style>" + imageHtml;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return imageHtml;
        }

        /**
         * Runs on the main thread from onPostExecute; appendShareUrl then triggers the consent
         * check.
         */
        protected void onHtmlReady(String result){
            appendShareUrl(result);
            super.onPostExecute(result);
        }
    }

    private class MultiImageTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return buildImagesHtml((ArrayList<Uri>[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onHtmlReady((String)o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Image order is reversed: for URIs A then B, the result is B's img, then A's img, then
         * the style block.
         */
        protected String buildImagesHtml(ArrayList<Uri>... lists){
            // Each image is prepended, so the style block ends up after all images
            String imageHtml = "<style>.note-popover.popover.in.note-image-popover.bottom {position: fixed !important;top: 0px !important;}</style>";
            // Only one list is ever passed through execute, so the outer loop runs once.
            for(ArrayList<Uri> imageUris : lists) {
                for (Uri imageUri : imageUris) {
                    try {
                        Bitmap bitmap = null;
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        final String tempFilePath = getFilesDir() + "/temp.jpg";
                        File f = new File(tempFilePath);
                        try (FileOutputStream stream = new FileOutputStream(f)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                            stream.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ImageResizer imageResizer = new ImageResizer(ConsentActivity.this);
                        Bitmap resizedBitmap = imageResizer.resize(f);

                        if (resizedBitmap != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                            byte[] imageBytes = baos.toByteArray();
                            String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                            encodedImage = encodedImage.replaceAll("\n", "");
                            String base64String = "data:image/jpeg;base64," + encodedImage;
                            bitmap.recycle();
                            resizedBitmap.recycle();
                            String currImageHtml = "<img src=\"" + base64String + "\" style=\"max-width:100%\">" + "<br/>" + "<br/>";
                            imageHtml = currImageHtml + imageHtml;
                        }
                    } catch (Exception e) {}
                }
            }
            return imageHtml;
        }

        protected void onHtmlReady(String result){
            appendShareUrl(result);
            super.onPostExecute(result);
        }
    }
}
