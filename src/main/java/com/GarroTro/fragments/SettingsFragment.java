/*
 * Builds a settings screen for print options: a page size, an orientation and six on/off flags,
 * all kept in the private SharedPreferences file "p". onCreateView reads the stored values, shows
 * them in the switches and spinners, and then attaches listeners that commit every change at once
 * under the same keys. Tapping the version text builds and loads an ad-consent form. Once the form
 * has loaded it is shown, and closing it records personalized or non-personalized consent through
 * ConsentInformation. The host activity must implement OnFragmentInteractionListener, which
 * onAttach checks.
 */
package com.GarroTro.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.GarroTro.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class SettingsFragment extends Fragment {
    private String firstParam;
    private String secondParam;
    /**
     * Set in onAttach and cleared in onDetach. The interface declares no methods, so the fragment
     * never calls it.
     */
    private OnFragmentInteractionListener listener;
    private ImageView orientationIcon;
    private ImageView sizeDropIcon;
    /**
     * Handle to the "p" preferences file. Every switch and spinner listener writes through this
     * handle, so it must be assigned before any listener can fire.
     */
    private SharedPreferences preferences;
    private SwitchCompat removeBgSwitch, pageNumberSwitch, switchGrayScale, switchBookPrinting,
            switchDisableJavascript, switchDisableLinks;
    /**
     * Stored values, read once in onCreateView. They are used only to set the widgets' starting
     * state, not kept in step with later edits.
     */
    private String orientation, size;
    private boolean removeBackground, pageNumbers, grayscale, bookPrinting, disableJavaScript, disableLinks;
    TextView versionText;
    /**
     * Null until showConsentForm builds it. showConsentFormIfLoaded checks it before showing the
     * form.
     */
    ConsentForm consentForm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu would not be invoked and the
        // settings_filter menu would not appear.
        setHasOptionsMenu(true);
        // Arguments are optional. When none were supplied, both fields stay null.
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Assumes the host activity's layout contains a Toolbar with this id. The title is set
        // before the fragment's own view is inflated.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Settings");
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        preferences = getActivity().getSharedPreferences("p", Context.MODE_PRIVATE);

        removeBgSwitch = view.findViewById(R.id.switchRemoveBg);
        pageNumberSwitch = view.findViewById(R.id.switchPageNumber);
        switchGrayScale = view.findViewById(R.id.switchGrayScale);
        switchBookPrinting = view.findViewById(R.id.switchBookPrinting);
        switchDisableJavascript = view.findViewById(R.id.switchDisableJavascript);
        switchDisableLinks = view.findViewById(R.id.switchDisableLinks);

        // Reads the same "p" file as preferences, so the values loaded here are the ones the
        // listeners below overwrite.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("p", Context.MODE_PRIVATE);

        // Defaults used when a key has never been written: "portrait", "Letter" and false for
        // every flag. The key strings must match the ones the listeners write character for
        // character, including the spaces in "Disable Java Script".
        orientation = sharedPreferences.getString("Orientation", "portrait");
        size = sharedPreferences.getString("Size", "Letter");
        removeBackground = sharedPreferences.getBoolean("RemoveBackground", false);
        pageNumbers = sharedPreferences.getBoolean("PageNumbers", false);
        grayscale = sharedPreferences.getBoolean("Grayscale", false);
        disableJavaScript = sharedPreferences.getBoolean("Disable Java Script", false);
        bookPrinting = sharedPreferences.getBoolean("BookPrintingStandard", false);
        disableLinks = sharedPreferences.getBoolean("DisableLinks", false);

        // The switches are set before their listeners are attached, so restoring the saved state
        // does not trigger a commit.
        removeBgSwitch.setChecked(removeBackground);
        pageNumberSwitch.setChecked(pageNumbers);
        switchGrayScale.setChecked(grayscale);
        switchBookPrinting.setChecked(bookPrinting);
        switchDisableJavascript.setChecked(disableJavaScript);
        switchDisableLinks.setChecked(disableLinks);

        versionText = view.findViewById(R.id.text_version);

        // The version text, which opens the consent form, stays visible only when the consent
        // library reports the user as in the EEA or of unknown location. Elsewhere the form cannot
        // be reached from this screen.
        if(!ConsentInformation.getInstance(getActivity()).isRequestLocationInEeaOrUnknown()){
            versionText.setVisibility(View.GONE);
        }

        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConsentForm();
            }
        });

        // Each switch listener stores isChecked under its own key with commit(), which writes to
        // disk before returning. Flipping Remove background on therefore leaves "RemoveBackground"
        // true in "p" at once.
        removeBgSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // The toggle is enabled
                    preferences.edit().putBoolean("RemoveBackground", true).commit();
                } else {
                    preferences.edit().putBoolean("RemoveBackground", false).commit();
                    // The toggle is disabled
                }
            }
        });

        // Same pattern as the other switches, under the key "PageNumbers".
        pageNumberSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // The toggle is enabled
                    preferences.edit().putBoolean("PageNumbers", true).commit();
                } else {
                    preferences.edit().putBoolean("PageNumbers", false).commit();
                    // The toggle is disabled
                }
            }
        });

        // Same pattern as the other switches, under the key "Grayscale".
        switchGrayScale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // The toggle is enabled
                    preferences.edit().putBoolean("Grayscale", true).commit();
                } else {
                    preferences.edit().putBoolean("Grayscale", false).commit();
                    // The toggle is disabled
                }
            }
        });

        // Stored under "BookPrintingStandard", which is not the name shown on the switch's id, so
        // any reader of this flag must use this exact key.
        switchBookPrinting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // The toggle is enabled
                    preferences.edit().putBoolean("BookPrintingStandard", true).commit();
                } else {
                    preferences.edit().putBoolean("BookPrintingStandard", false).commit();
                    // The toggle is disabled
                }
            }
        });

        // Stored under "Disable Java Script", with spaces. This is the same key read above.
        switchDisableJavascript.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // The toggle is enabled
                    preferences.edit().putBoolean("Disable Java Script", true).commit();
                } else {
                    preferences.edit().putBoolean("Disable Java Script", false).commit();
                    // The toggle is disabled
                }
            }
        });

        // Same pattern as the other switches, under the key "DisableLinks".
        switchDisableLinks.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // The toggle is enabled
                    preferences.edit().putBoolean("DisableLinks", true).commit();
                } else {
                    preferences.edit().putBoolean("DisableLinks", false).commit();
                    // The toggle is disabled
                }
            }
        });

        final Spinner sizeSpinner = view.findViewById(R.id.spinnerSize);
        final Spinner orientationSpinner = view.findViewById(R.id.spinnerOrientation);
        orientationIcon = view.findViewById(R.id.imageOrientation);
        sizeDropIcon = view.findViewById(R.id.imageSizeDrop);

        // Both spinners take their entries from array resources. The positions chosen further down
        // only select the intended entry if they match the order of R.array.size_array and
        // R.array.orientation_array.
        ArrayAdapter<CharSequence> sizeAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.size_array, R.layout.custom_spinner);
        sizeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_tem);
        sizeSpinner.setAdapter(sizeAdapter);

        ArrayAdapter<CharSequence> orientationAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.orientation_array, R.layout.custom_spinner);
        orientationAdapter.setDropDownViewResource(R.layout.spinner_dropdown_tem);
        orientationSpinner.setAdapter(orientationAdapter);

        // Listeners are attached before the setSelection calls below, so a selection that reaches
        // the listener writes that entry's text back to the preferences.
        sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Stores the entry's display text rather than its position. The saved value is
                // therefore whatever string the array holds, and the matching chain below compares
                // against those strings.
                String text = adapterView.getItemAtPosition(position).toString();
                preferences.edit().putString("Size", text).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Orientation is stored the same way as size, as the selected entry's text under
        // "Orientation".
        orientationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String text = adapterView.getItemAtPosition(position).toString();
                preferences.edit().putString("Orientation", text).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // When nothing is selected, orientation falls back to "portrait". The size spinner
                // has no such fallback.
                preferences.edit().putString("Orientation", "portrait").commit();
            }
        });

        // Only the exact string "landscape" selects position 1. Every other value, including the
        // default "portrait", selects position 0.
        if (orientation.equals("landscape")) {
            orientationSpinner.setSelection(1);
        } else {
            orientationSpinner.setSelection(0);
        }

        // Maps a stored size name to its spinner position: A0 to A9 give 0 to 9, B0 to B10 give 10
        // to 20, and the named sizes give 21 to 28. For example, "B3" selects 13. An unrecognized
        // name falls through to 27, the same position as the default "Letter".
        if (size.equals("A0")) {
            sizeSpinner.setSelection(0);
        } else if (size.equals("A1")) {
            sizeSpinner.setSelection(1);
        } else if (size.equals("A2")) {
            sizeSpinner.setSelection(2);
        } else if (size.equals("A3")) {
            sizeSpinner.setSelection(3);
        } else if (size.equals("A4")) {
            sizeSpinner.setSelection(4);
        } else if (size.equals("A5")) {
            sizeSpinner.setSelection(5);
        } else if (size.equals("A6")) {
            sizeSpinner.setSelection(6);
        } else if (size.equals("A7")) {
            sizeSpinner.setSelection(7);
        } else if (size.equals("A8")) {
            sizeSpinner.setSelection(8);
        } else if (size.equals("A9")) {
            sizeSpinner.setSelection(9);
        } else if (size.equals("B0")) {
            sizeSpinner.setSelection(10);
        } else if (size.equals("B1")) {
            sizeSpinner.setSelection(11);
        } else if (size.equals("B2")) {
            sizeSpinner.setSelection(12);
        } else if (size.equals("B3")) {
            sizeSpinner.setSelection(13);
        } else if (size.equals("B4")) {
            sizeSpinner.setSelection(14);
        } else if (size.equals("B5")) {
            sizeSpinner.setSelection(15);
        } else if (size.equals("B6")) {
            sizeSpinner.setSelection(16);
        } else if (size.equals("B7")) {
            sizeSpinner.setSelection(17);
        } else if (size.equals("B8")) {
            sizeSpinner.setSelection(18);
        } else if (size.equals("B9")) {
            sizeSpinner.setSelection(19);
        } else if (size.equals("B10")) {
            sizeSpinner.setSelection(20);
        } else if (size.equals("Comm10E")) {
            sizeSpinner.setSelection(21);
        } else if (size.equals("DLE")) {
            sizeSpinner.setSelection(22);
        } else if (size.equals("Executive")) {
            sizeSpinner.setSelection(23);
        } else if (size.equals("Folio")) {
            sizeSpinner.setSelection(24);
        } else if (size.equals("Ledger")) {
            sizeSpinner.setSelection(25);
        } else if (size.equals("Legal")) {
            sizeSpinner.setSelection(26);
        } else if (size.equals("Letter")) {
            sizeSpinner.setSelection(27);
        } else if (size.equals("Tabloid")) {
            sizeSpinner.setSelection(28);
        } else {
            sizeSpinner.setSelection(27);
        }

        // The icons next to the spinners only forward taps. performClick on a Spinner opens its
        // dropdown, so tapping either the icon or the spinner behaves the same.
        sizeDropIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sizeSpinner.performClick();
            }
        });
        orientationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orientationSpinner.performClick();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host context does not implement the listener
        // interface, so the fragment cannot attach to an arbitrary activity.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so a detached fragment does not keep it alive.
        listener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.settings_filter, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu's items are not handled here. Every selection is passed to the default Fragment
        // handling.
        return super.onOptionsItemSelected(item);
    }

    private void showConsentForm() {
        // The privacy URL is a fixed literal. If it were malformed, the exception would only be
        // printed and privacyUrl would stay null when passed to the builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://app.example/privacy_policy.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The form offers both the personalized and non-personalized ad options. It is built first
        // and then loaded, and the loading finishes later through onConsentFormLoaded or
        // onConsentFormError rather than inside this method.
        consentForm = new ConsentForm.Builder(getActivity(), privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        if (!showConsentFormIfLoaded()) {
                            Toast.makeText(getActivity(), "Something went wrong! Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form open
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // When the user chooses ad-free, no consent status is recorded here.
                        // Otherwise UNKNOWN is treated like NON_PERSONALIZED, so only an explicit
                        // personalized choice stores PERSONALIZED.
                        if (!userPrefersAdFree) {
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    setPersonalizedConsent();
                                    break;
                                case NON_PERSONALIZED:
                                    setNonPersonalizedConsent();
                                    break;
                                case UNKNOWN:
                                    setNonPersonalizedConsent();
                                    break;
                            }
                        }
                        // Consent form closed
                    }

                    // Loading errors are not retried. The user sees a toast and can tap the
                    // version text again, which builds and loads a new form.
                    @Override
                    public void onConsentFormError(String s) {
                        // Consent form failed to load.
                        Toast.makeText(getActivity(), "Something went wrong! Please try again.", Toast.LENGTH_SHORT).show();
                    }

                }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        consentForm.load();
    }

    private void setPersonalizedConsent() {
        // Stores the status through the consent library's per-context singleton, where other code
        // can read it back from ConsentInformation.
        ConsentInformation.getInstance(getActivity()).setConsentStatus(ConsentStatus.PERSONALIZED);
    }

    private void setNonPersonalizedConsent() {
        ConsentInformation.getInstance(getActivity()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
    }

    private boolean showConsentFormIfLoaded() {
        // Returns false only when no form has been built. Otherwise it shows the form and reports
        // true.
        if (consentForm == null) return false;
        consentForm.show();

        return true;
    }

    /**
     * Marker interface with no methods. Its only use in this class is the instanceof check in
     * onAttach.
     */
    public interface OnFragmentInteractionListener {
    }
}
