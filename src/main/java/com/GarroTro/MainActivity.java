/*
 * Hosts the app's drawer navigation and a single fragment container (R.id.main). onCreate builds
 * the toolbar, drawer and label menu, starts the storage permission requests, loads a banner ad
 * and shows the notes list. Drawer taps go through navigateTo, which maps a menu id to a fragment
 * class and tag and passes them to showFragment. showFragment replaces the container and registers
 * the fragment under that tag. Color picker results and activity results are forwarded to
 * fragments found by those tags, so tag strings here must match the ones used in lookups. A global
 * layout listener hides the ad area while the soft keyboard is open.
 */
package com.GarroTro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GarroTro.fragments.AboutFragment;
import com.GarroTro.fragments.ArchiveFragment;
import com.GarroTro.fragments.DeletedNotesFragment;
import com.GarroTro.fragments.DownloadsFragment;
import com.GarroTro.fragments.LabelsFragment;
import com.GarroTro.fragments.NoteEditorFragment;
import com.GarroTro.fragments.NotesFragment;
import com.GarroTro.fragments.SettingsFragment;
import com.GarroTro.model.Label;
import com.GarroTro.model.LabelEntityInfo;
import com.GarroTro.utils.AesCipher;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.rating.prompt.RatingHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Also receives the color picker dialog callbacks and routes each result to a fragment, chosen by
 * dialog id in onColorSelected.
 */
public class MainActivity extends AppCompatActivity implements DownloadsFragment.OnFragmentInteractionListener,
        SettingsFragment.OnFragmentInteractionListener, ColorPickerDialogListener {
    /**
     * Drawer view whose menu holds the fixed entries and the label rows that populateLabelMenu
     * adds and clearLabelMenu removes.
     */
    NavigationView navigationView;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    /**
     * Action view of the labels header item, shown as "EDIT"; tapping it opens LabelsFragment.
     */
    TextView editLabelView;
    private SharedPreferences prefs;
    /**
     * Set by the first back press at the root. It is cleared 2 seconds later, so a second press
     * inside that window closes the activity.
     */
    private boolean exitPending;
    /**
     * Request codes that onRequestPermissionsResult compares against to tell the read answer from
     * the write answer.
     */
    private int readPermissionRequest = 23;
    private int writePermissionRequest = 24;
    AdView adView;
    /**
     * While false, navigateTo makes the ad view visible on most destinations.
     */
    private boolean hideAds = false;
    /**
     * Container of the ad, toggled by the keyboard listener; navigateTo toggles adView itself
     * instead.
     */
    RelativeLayout adsLayout;
    /**
     * Last keyboard state the listener saw, so visibility changes only on a transition and not on
     * every layout pass.
     */
    Boolean keyboardVisible = false;
    /**
     * Kept in a field so onDestroy can remove the same instance that onCreate registered.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    LinearLayout rootLayout;

    // Hides the soft keyboard of the currently focused view, if any.
    public static void hideKeyboard(Context context) {
        // The context is cast to Activity, so callers must pass an Activity or the cast throws
        // ClassCastException.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        View focusedView = ((Activity) context).getCurrentFocus();
        // Without a focused view there is no window token to hand to the input manager.
        if (focusedView == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener stays null if onCreate did not get as far as creating it, so the null check
        // avoids removing nothing.
        if (layoutListener != null) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Created in setupNavigation. showDrawerToggle and showBackButton switch its indicator, so
     * they work only after onCreate has run.
     */
    ActionBarDrawerToggle drawerToggle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Text to PDF");
        rootLayout = findViewById(R.id.rootlayout);
        adsLayout = findViewById(R.id.layoutAds);
        // Must run before any getSupportActionBar() call, such as those in showDrawerToggle and
        // showBackButton.
        setSupportActionBar(toolbar);

        prefs = getSharedPreferences("p", MODE_PRIVATE);
        // Only the read permission is asked for here. Its answer triggers the write request in
        // onRequestPermissionsResult, and a denial of either closes the activity.
        if (!hasReadPermission()) {
            requestReadPermission();
        }

        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // Must precede navigateTo and showFragment use, because it assigns navigationView,
        // drawerLayout and drawerToggle.
        setupNavigation();
        adView = findViewById(R.id.adView);
        //render ad.

        AdRequest adRequest = null;

        ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
        // The npa=1 extra, which asks AdMob for non-personalized ads, is added only when the value
        // from getConsentStatus() equals NON_PERSONALIZED. Every other status sends a plain request.
        boolean isPublisherNonPersonalized = consentInformation.getConsentStatus() == ConsentStatus.NON_PERSONALIZED;
        if (isPublisherNonPersonalized) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, createAdRequestExtras())
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }
        adView.loadAd(adRequest);

        // Added to the back stack, so the stack starts with one entry. onBackPressed treats a
        // count of one or less as the root.
        showFragment(NotesFragment.class, true, "NotesFragment", true, null);
        adView.setVisibility(View.VISIBLE);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    if (rootLayout != null) {
                        Rect r = new Rect();
                        rootLayout.getWindowVisibleDisplayFrame(r);
                        // Height of the whole window, compared with the bottom of the visible
                        // frame to estimate the keyboard height.
                        int screenHeight = rootLayout.getRootView().getHeight();

                        // r.bottom is the position above soft keypad or device button.
                        // if keypad is shown, the r.bottom is smaller than that before.
                        int keypadHeight = screenHeight - r.bottom;

                        // For example, with screenHeight 2000 the threshold is 300. If r.bottom is
                        // 1200, keypadHeight is 800, which counts as the keyboard being open. If
                        // r.bottom is 1900, keypadHeight is 100, which counts as closed.
                        if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                            if (!keyboardVisible) {
                                keyboardVisible = true;
                                if (adsLayout != null) {
                                    adsLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // keyboard is closed
                            if (keyboardVisible) {
                                keyboardVisible = false;
                                if (adsLayout != null) {
                                    adsLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    //ignore.
                }
            }
        };


        // Registered after rootLayout is found, because the listener reads its window frame on
        // every global layout pass.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        RatingHelper.onLaunch(this);
    }

/*----------------------------------------------------------------------------------------------*/
    public Bundle createAdRequestExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
/*----------------------------------------------------------------------------------------------*/

    public void setupNavigation() {
        navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        navigateTo(menuItem.getItemId(), menuItem);
                        return true;
                    }
                });

        // Runs before the labels item's action view is read, so label rows exist before the header
        // is styled.
        populateLabelMenu();//prepare label menu
        // The labels menu item must declare a TextView action view, or this cast fails.
        editLabelView = (TextView) navigationView.getMenu().findItem(R.id.labels).getActionView();
        editLabelView.setGravity(Gravity.CENTER_VERTICAL);
        editLabelView.setTypeface(null, Typeface.BOLD);
        editLabelView.setTextColor(getResources().getColor(R.color.darkGray));
        editLabelView.setText("EDIT");
        editLabelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a null item, so navigateTo checks the first menu entry instead of a
                // tapped one.
                navigateTo(R.id.labels, null);
            }
        });

        int id = 0;

        navigationView.setCheckedItem(id);

        drawerLayout = findViewById(R.id.drawer);

        // Setup drawer toggle
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }


            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // Add the drawer toggle to the DrawLayout
        drawerLayout.addDrawerListener(drawerToggle);
        // Synchronize the state of the drawer indicator/affordance with the linked DrawerLayout.
        drawerToggle.syncState();
    }

    /**
     * Reads every Label from the application's box store, ordered by id, and makes each label's id
     * its menu item id. Existing rows are found by that id and reused, so repeated calls refresh
     * titles and note counts without adding duplicates. navigateTo's default branch relies on
     * these ids to know which label was tapped.
     */
    public void populateLabelMenu() {
        Menu m = navigationView.getMenu();
        /************FETCH ALL LABELS**********************/
        List<Label> allLabels = ((MainApp) getApplication()).getBoxStore().boxFor(Label.class).query().
                order(LabelEntityInfo.idProperty).build().find();
        for (Label label : allLabels) {
            MenuItem item = null;
            try {
                item = navigationView.getMenu().findItem(((int) label.getId()));
            } catch (Exception ex) {
                //ignore.
            }
            if (item == null) {
                // Adds the row to group12 with order 3. The cast keeps only the low 32 bits of the
                // id, so navigateTo gets back the same label id only while ids fit in an int.
                m.add(R.id.group12, (int) label.getId(), 3, label.getTitle());
                item = navigationView.getMenu().findItem(((int) label.getId()));
                item.setIcon(R.drawable.ic_label);
            }
            if (item != null) {
                item.setTitle(label.getTitle());
                // A fresh badge view is inflated on each call, so old counts never linger.
                item.setActionView(R.layout.custom_badge_action);
                TextView tv = item.getActionView().findViewById(R.id.iv_badge);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTypeface(null, Typeface.BOLD);
                tv.setTextColor(getResources().getColor(R.color.darkGray));

                // A label with 5 notes shows "5"; a label with 0 notes shows a blank badge instead
                // of "0".
                int count = label.getNotes().size();
                if (count == 0) {
                    tv.setText("");
                } else {
                    tv.setText(count + "");
                }
            }
        }
        // Exclusive checking, so checking one row in group12 unchecks the others in that group.
        m.setGroupCheckable(R.id.group12, true, true);
        m.setGroupVisible(R.id.group12, true);
        navigationView.invalidate();
    }

    /**
     * Closes the drawer first, then picks a fragment class and tag for the id. The rate, backup
     * and share entries start another activity instead and set ignoreFrgManager, so no fragment is
     * replaced and no menu item is checked.
     */
    public void navigateTo(int itemID, final MenuItem menuItem) {
        drawerLayout.closeDrawer(GravityCompat.START);
        Class fragmentClass = null;
        String tag = null;
        boolean ignoreFrgManager = false;

        // Stays 0 unless the default branch runs. Zero selects the path that passes no arguments.
        Long labelId = 0L;

        switch (itemID) {
            case R.id.deletednotes:
                if (!hideAds) {
                    adView.setVisibility(View.VISIBLE);
                }
                fragmentClass = DeletedNotesFragment.class;
                tag = "DeletedNotesFragment";
                break;
            case R.id.labels:
                fragmentClass = LabelsFragment.class;
                tag = "LabelsFragment";
                break;
            case R.id.notes:
                if (!hideAds) {
                    adView.setVisibility(View.VISIBLE);
                }
                fragmentClass = NotesFragment.class;
                tag = "NotesFragment";
                break;
            case R.id.downloads:
                if (!hideAds) {
                    adView.setVisibility(View.VISIBLE);
                }
                fragmentClass = DownloadsFragment.class;
                tag = "SavedFragments";
                break;
            // Create label opens the same LabelsFragment as the labels entry.
            case R.id.create_label:
                fragmentClass = LabelsFragment.class;
                tag = "LabelsFragment";
                break;
            case R.id.archivenotes:
                if (!hideAds) {
                    adView.setVisibility(View.VISIBLE);
                }
                fragmentClass = ArchiveFragment.class;
                tag = "ArchiveNotesFragment";
                break;

            case R.id.settings:
                if (!hideAds) {
                    adView.setVisibility(View.VISIBLE);
                }
                fragmentClass = SettingsFragment.class;
                tag = "SettingsFragment";
                break;

            case R.id.rate:
                fragmentClass = null;
                ignoreFrgManager = true;
                openPlayStore();
                break;
            case R.id.backup:
                Intent i = new Intent(this, BackupActivity.class);
                fragmentClass = null;
                ignoreFrgManager = true;
                startActivity(i);
                break;
            case R.id.about:
                if (!hideAds) {
                    adView.setVisibility(View.VISIBLE);
                }
                fragmentClass = AboutFragment.class;
                tag = "AboutFragment";
                break;

            case R.id.share:
                ignoreFrgManager = true;
                fragmentClass = null;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "Text to PDF Converter");
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(share, "Share link!"));
                break;

            // Any id not listed above is treated as a label id. For example, tapping a label with
            // id 7 gives labelId 7, and NotesFragment receives a Bundle with LabelID set to 7.
            default:
                if (!hideAds) {
                    adView.setVisibility(View.VISIBLE);
                }
                // label menu items open the notes list for that label
                labelId = (long) itemID;
                fragmentClass = NotesFragment.class;
                tag = "NotesFragment";
                break;
        }

        if (!ignoreFrgManager) {
            // labelId is a Long; comparing it with 0 unboxes it. A label whose id is 0 would take
            // this branch and get no bundle.
            if (labelId == 0) {
                // Drawer destinations are not added to the back stack, so the stack count stays at
                // the single entry from onCreate.
                showFragment(fragmentClass, false, tag, true, null);
            } else {
                Bundle b = new Bundle();
                b.putLong("LabelID", labelId);
                showFragment(fragmentClass, false, tag, true, b);
            }
            if (menuItem != null) {
                menuItem.setChecked(true);
                setTitle(menuItem.getTitle());
            } else {
                // Used when navigation came from the EDIT view, which has no tapped item to check.
                navigationView.getMenu().getItem(0).setChecked(true);
            }
        }
    }

    /**
     * Creates the fragment through its no-argument constructor and attaches any arguments. It then
     * replaces the container's content under the tag, which later findFragmentByTag lookups depend
     * on. addToBackStack also uses the tag as the back stack entry's name.
     */
    public void showFragment(Class fragmentClass, boolean addToBackStack, String tag,
                             boolean animate, Bundle bundle) {
        Fragment fragment = null;
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Sets both a standard fade transition and explicit fade in and fade out animators.
        if (animate) {
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.setCustomAnimations(android.R.animator.fade_in,
                    android.R.animator.fade_out);
        }
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.replace(R.id.main, fragment, tag);
        fragmentTransaction.commit();
    }

    // Encrypts the current time with a key derived from the app's signing certificate hash.
    public String getSignatureToken() {
        PackageInfo info;
        String tokenFromActivity = "";
        try {
            info = getPackageManager().getPackageInfo("com.GarroTro", PackageManager.GET_SIGNATURES);
            // With several signatures only the digest of the last one is kept.
            for (Signature signature : info.signatures) {
                // "SHA" is the standard alias for SHA-1. Base64.DEFAULT output ends with a
                // newline, which is part of the string passed to AesCipher.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                tokenFromActivity = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        String integrity = "";
        AesCipher aesCipher = new AesCipher(tokenFromActivity, tokenFromActivity);
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // A fixed zone makes the formatted time independent of the device's own time zone setting.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        try {
            integrity = AesCipher.toHex(aesCipher.encrypt(dateFormat.format(date)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return integrity;
    }



    private boolean hasReadPermission() {
        return ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void requestReadPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                readPermissionRequest);
    }

    /*----------------------------------------------------------------------------------------------*/
    private boolean hasWritePermission() {
        return ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void requestWritePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        }
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                writePermissionRequest);
    }

    /*----------------------------------------------------------------------------------------------*/

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array means the request was interrupted, and it is handled like a
        // denial: the activity finishes.
        if (requestCode == readPermissionRequest) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Write Permissions
                if (!hasWritePermission()) {
                    requestWritePermission();
                }
            } else {
                finish();
            }
        } else if (requestCode == writePermissionRequest) {
            if (!(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                finish();
            }
        }
    }
/*----------------------------------------------------------------------------------------------*/

    @Override
    public void onBackPressed() {
        // An open drawer takes priority; back then only closes it.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            // Close the activity
            if (this.exitPending) {
                finish();
                // Called after finish() so the default back handling still runs before returning.
                super.onBackPressed();
                return;
            } else {
                this.exitPending = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // The Handler is created on the UI thread, so the reset runs there after 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000); // 2 seconds
            }
        } else if (getSupportFragmentManager().findFragmentById(R.id.main) instanceof NotesFragment) {
            if (exitPending) {
                finish();
                super.onBackPressed();
                return;
            } else {
                this.exitPending = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000); // 2 seconds
            }
        } else if (getSupportFragmentManager().findFragmentByTag("CheckConvertFrament") instanceof NoteEditorFragment) {
            // The editor saves its note before it is popped. Any exception is ignored so that back
            // navigation still happens.
            try {
                ((NoteEditorFragment) getSupportFragmentManager().findFragmentByTag("CheckConvertFrament")).saveNote();
            } catch (Exception ex) {
                //ignore.
            }
            super.onBackPressed();
        } else {
            // Go back
            super.onBackPressed();
        }
    }

    /**
     * Tries the store app's market scheme first. If no activity can handle it,
     * ActivityNotFoundException is thrown and the web page for the same package opens instead.
     */
    private void openPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the editor fragment. When none is attached, the lookup returns null
        // and the resulting exception is caught and printed.
        try {
            ((NoteEditorFragment) getSupportFragmentManager().findFragmentByTag("CheckConvertFrament")).handleActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // Dialog ids 0 to 2 belong to the editor, 3 to the notes list and 4 to the archive; any
        // other id is ignored.
        if (dialogId == 0 || dialogId == 1
                || dialogId == 2) {
            ((NoteEditorFragment) getSupportFragmentManager().findFragmentByTag("CheckConvertFrament")).onColorSelected(dialogId, color);
        } else if (dialogId == 3) {
            ((NotesFragment) getSupportFragmentManager().findFragmentByTag("NotesFragment"))
                    .onColorSelected(dialogId, color);
        } else if (dialogId == 4) {
            ((ArchiveFragment) getSupportFragmentManager().findFragmentByTag("ArchiveNotesFragment"))
                    .onColorSelected(dialogId, color);
        }
    }

    /**
     * With entries on the back stack, this removes the current fragment and then pops the top
     * entry.
     */
    public void popFragment() {
        // When the back stack count is 0, nothing can be popped, so this falls back to the
        // activity's own back behavior.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Get the current fragment
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main);
            // The container may be empty, in which case nothing is removed or popped.
            if (fragment != null) {
                // Remove the fragment
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                // Pop fragment from back stack
                getSupportFragmentManager().popBackStack();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the drawer indicator again, undoing showBackButton.
     */
    public void showDrawerToggle() {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        drawerToggle.setDrawerIndicatorEnabled(true);
    }

    /**
     * Hides the drawer indicator and shows the up arrow. The arrow's tap is routed through
     * onBackPressed, so the same back rules apply.
     */
    public void showBackButton() {
        drawerToggle.setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back action fires only when the drawer indicator is off.
                if (!drawerToggle.isDrawerIndicatorEnabled()) {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Dismissing a color dialog without a selection needs no handling here.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    // Removes the drawer's label rows, so that populateLabelMenu() puts back only the labels that
    // remain. "Create new label" shares their group and stays.
    public void clearLabelMenu() {
        Menu m = navigationView.getMenu();
        // Iterates from the end so that removing an item does not shift the indices of items not
        // yet visited.
        for (int i = m.size() - 1; i >= 0; i--) {
            MenuItem item = m.getItem(i);
            if (item.getGroupId() == R.id.group12 && item.getItemId() != R.id.create_label) {
                m.removeItem(item.getItemId());
            }
        }
    }
}
