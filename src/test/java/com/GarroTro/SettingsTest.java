package com.GarroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTest {

    private static String selected(MainActivity main, int spinner) {
        return ((Spinner) main.findViewById(spinner)).getSelectedItem().toString();
    }

    @Test
    public void pdfOptionsAreKeptAndGoToTheConverter() throws Exception {
        hostConverter(1 << 20);
        MainActivity main = launch();
        openFromDrawer(main, "Settings");
        ((Spinner) main.findViewById(R.id.spinnerOrientation)).setSelection(1);
        ((Spinner) main.findViewById(R.id.spinnerSize)).setSelection(4);
        tapText(root(main), "Page numbers");

        openFromDrawer(main, "Notes");
        openFromDrawer(main, "Settings");
        assertEquals("landscape", selected(main, R.id.spinnerOrientation));
        assertEquals("A4", selected(main, R.id.spinnerSize));
        assertTrue(((CompoundButton) main.findViewById(R.id.switchPageNumber)).isChecked());

        openFromDrawer(main, "Notes");
        writeNote(main, "Wide", "<p>Wide page</p>");
        assertEquals("Wide.pdf", convert(main));
        try (PDDocument pdf = Loader.loadPDF(pdf("Wide.pdf"))) {
            PDRectangle page = pdf.getPage(0).getMediaBox();
            assertEquals(842, page.getWidth(), 1);
            assertEquals(595, page.getHeight(), 1);
        }
    }

    @Test
    public void eachStoredSizeIsShownAndAnUnknownOneBecomesLetter() {
        MainActivity main = launch();
        SharedPreferences prefs = app().getSharedPreferences("p", Context.MODE_PRIVATE);
        String sizes = "A0 A1 A2 A3 A4 A5 A6 A7 A8 A9 B0 B1 B2 B3 B4 B5 B6 B7 B8 B9 B10 "
                + "Comm10E DLE Executive Folio Ledger Legal Letter Tabloid";
        for (String size : sizes.split(" ")) {
            prefs.edit().putString("Size", size).commit();
            openFromDrawer(main, "Settings");
            assertEquals(size, selected(main, R.id.spinnerSize));
            assertEquals(size, prefs.getString("Size", null));
        }
        prefs.edit().putString("Size", "A10").commit();
        openFromDrawer(main, "Settings");
        assertEquals("Letter", selected(main, R.id.spinnerSize));
        assertEquals("Letter", prefs.getString("Size", null));
    }

    @Test
    public void theVersionTextOpensTheConsentForm() {
        MainActivity main = launch();
        openFromDrawer(main, "Settings");
        main.findViewById(R.id.text_version).performClick();
        idle();

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(app()).getConsentStatus());
    }

    @Test
    public void aboutOpensThePage() {
        MainActivity main = launch();
        openFromDrawer(main, "About");
        main.findViewById(R.id.facebook).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.facebook.com/examplepage/", view.getDataString());
    }
}
