/*
 * Tests turning a note into a PDF, handling the saved PDFs, and the AesCipher class. hostConverter
 * prepares the conversion service, and convert runs one conversion, returning either the file name
 * or the message shown. pdf gives the File for a name in the output folder. The Saved PDFs tests
 * seed files of fixed size and staggered modification times, read the on-screen order with rows,
 * and act on a file through the dialog its row opens.
 */
package com.GarroTro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.GarroTro.utils.AesCipher;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PdfTest extends AppTest {

    @Test
    public void convertsTheNoteToAPdfInTexttopdfAndOpensIt() throws Exception {
        // 4 GiB free: more than an int holds.
        hostConverter(1 << 20);
        MainActivity main = launch();
        writeNote(main, "Trip", "<p>Hello PDF</p>");

        assertEquals("Trip.pdf", convert(main));
        // Reading the bytes as ISO-8859-1 maps each byte to one character, so the %PDF header can
        // be checked as text.
        assertTrue(new String(Files.readAllBytes(pdf("Trip.pdf").toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

        // The dialog's positive button opens the new file with a view intent on its file Uri.
        tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(pdf("Trip.pdf")), view.getData());
    }

    @Test
    public void aPdfOfTheSameNameIsKeptAndTheNewOneGetsTheTime() throws Exception {
        hostConverter(1 << 20);
        // An existing Trip.pdf holds old. The new conversion must choose a Trip_ name with digits
        // and leave the old bytes untouched.
        pdf("Trip.pdf").getParentFile().mkdirs();
        Files.write(pdf("Trip.pdf").toPath(), "old".getBytes());
        MainActivity main = launch();
        writeNote(main, "Trip", "<p>Again</p>");

        String name = convert(main);
        assertTrue(name, name.matches("Trip_\\d+\\.pdf"));
        assertTrue(pdf(name).length() > 0);
        assertEquals("old", new String(Files.readAllBytes(pdf("Trip.pdf").toPath())));
    }

    @Test
    public void emptyNoteLowSpaceNoConverterAndNoNetworkAreTold() throws Exception {
        hostConverter(0);
        MainActivity main = launch();
        // An empty note is refused first.
        writeNote(main, "Trip", "");
        assertEquals("Enter data!", convert(main));

        typeInEditor(main, "<p>Text</p>");
        // With 0 passed to hostConverter, a note with text is refused for low space and no file is
        // written.
        assertEquals("Less space in Device !!", convert(main));
        assertFalse(pdf("Trip.pdf").exists());

        // Each later step takes away one more condition. With the converter stopped, the connect
        // message replaces the space one. With no active network, the no-internet message wins
        // over both.
        converter.stop();
        assertEquals("Can't connect to URL try again!", convert(main));

        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("No internet connection", convert(main));
    }

    /** The names in the Saved PDFs list, top to bottom. */
    private static List<String> rows(MainActivity main) {
        List<String> names = new ArrayList<>();
        collectNames(main.findViewById(R.id.listDwnld), names);
        return names;
    }

    private static void collectNames(View view, List<String> names) {
        // Walks the tree depth first in child order, so names come out in layout order. Each
        // filename view is cast to TextView.
        if (view.getId() == R.id.filename) {
            names.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectNames(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }

    /** PDFs as a previous conversion leaves them, each a minute newer than the one before. */
    private static void savedPdfs(String... names) throws Exception {
        pdf("").mkdirs();
        // Each file gets 1500 zero bytes and a time 60,000 ms after the previous one, so b, c, a
        // run from oldest to newest.
        long time = 1_600_000_000_000L;
        for (String name : names) {
            Files.write(pdf(name).toPath(), new byte[1500]);
            pdf(name).setLastModified(time += 60_000);
        }
    }

    /** Taps the row of the file and then the button of the dialog that opens. */
    private static void fileAction(MainActivity main, String name, int button) {
        tapText(root(main), name);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
        idle();
    }

    @Test
    public void savedPdfsAreListedSortedByNameKeptAndOpened() throws Exception {
        savedPdfs("b.pdf", "c.pdf", "a.pdf");
        MainActivity main = launch();
        openFromDrawer(main, "Saved PDFs");
        // The default order is newest first: a, c, b. Each file's 1500 bytes show as 1.5 kB.
        assertEquals(List.of("a.pdf", "c.pdf", "b.pdf"), rows(main));
        assertEquals(3, findTexts(root(main), "1.5 kB").size());

        // Sorting by name gives a, b, c, and the choice holds after leaving for Notes and coming
        // back.
        main.findViewById(R.id.layoutSortName).performClick();
        assertEquals(List.of("a.pdf", "b.pdf", "c.pdf"), rows(main));
        openFromDrawer(main, "Notes");
        openFromDrawer(main, "Saved PDFs");
        assertEquals(List.of("a.pdf", "b.pdf", "c.pdf"), rows(main));

        fileAction(main, "b.pdf", R.id.opendialog);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(pdf("b.pdf")), view.getData());
    }

    @Test
    public void eachSortHeaderTogglesItsOrder() throws Exception {
        savedPdfs("b.pdf", "c.pdf", "a.pdf");
        MainActivity main = launch();
        openFromDrawer(main, "Saved PDFs");
        View byName = main.findViewById(R.id.layoutSortName);
        View byDate = main.findViewById(R.id.layoutSortDate);

        // Two taps on the name header reverse the order to c, b, a. The first date tap gives
        // oldest first (b, c, a), and the second gives newest first (a, c, b).
        byName.performClick();
        byName.performClick();
        assertEquals(List.of("c.pdf", "b.pdf", "a.pdf"), rows(main));
        byDate.performClick();
        assertEquals(List.of("b.pdf", "c.pdf", "a.pdf"), rows(main));
        byDate.performClick();
        assertEquals(List.of("a.pdf", "c.pdf", "b.pdf"), rows(main));
    }

    /** Taps Rename on the file's row, types the new name and confirms. */
    private static void rename(MainActivity main, String name, String to) {
        fileAction(main, name, R.id.renamedialog);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.renametext)).setText(to);
        tapDialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void renameRefusesAnEmptyOrTakenNameThenSharesAndDeletes() throws Exception {
        savedPdfs("a.pdf", "b.pdf");
        MainActivity main = launch();
        openFromDrawer(main, "Saved PDFs");

        // An empty name is refused. b is refused as taken because it becomes b.pdf, whose 1500
        // zero bytes stay unchanged, and a.pdf is kept.
        rename(main, "a.pdf", "");
        assertEquals("Must fill some name.", ShadowToast.getTextOfLatestToast());
        rename(main, "a.pdf", "b");
        assertEquals("File already exists.", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[1500], Files.readAllBytes(pdf("b.pdf").toPath()));
        assertTrue(pdf("a.pdf").exists());

        // A valid name gains the .pdf extension, and the old file is gone.
        rename(main, "a.pdf", "trip");
        assertTrue(pdf("trip.pdf").exists());
        assertFalse(pdf("a.pdf").exists());
        assertEquals(List.of("b.pdf", "trip.pdf"), rows(main));

        // Share starts a chooser whose wrapped SEND intent carries a file scheme Uri of the path.
        fileAction(main, "trip.pdf", R.id.sharedialog);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("file://" + pdf("trip.pdf")), send.getParcelableExtra(Intent.EXTRA_STREAM));

        fileAction(main, "trip.pdf", R.id.deletedialog);
        assertFalse(pdf("trip.pdf").exists());
        assertEquals(List.of("b.pdf"), rows(main));

        // A name without an extension is offered whole.
        savedPdfs("memo");
        openFromDrawer(main, "Saved PDFs");
        fileAction(main, "memo", R.id.renamedialog);
        assertEquals("memo", ((EditText) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(R.id.renametext)).getText().toString());
    }

    @Test
    public void tokenCipherPadsWithSpacesToWholeBlocksAndWritesLowerHex() throws Exception {
        // Decrypting with AES/CBC/NoPadding recovers the input, using the first 16 bytes of the
        // key string as both key and IV. The 19-character input returns with 13 spaces added,
        // making 32 bytes, or two blocks. A 16-character input also gives 32, so a full block
        // still gains a block of spaces.
        AesCipher cipher = new AesCipher("0123456789abcdefXYZ", "0123456789abcdefXYZ");
        byte[] sealed = cipher.encrypt("2024-01-05 14:30:00");
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        byte[] key = "0123456789abcdef".getBytes();
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        assertEquals("2024-01-05 14:30:00" + " ".repeat(13), new String(aes.doFinal(sealed)));
        assertEquals(32, cipher.encrypt("0123456789abcdef").length);
        // Each byte becomes two zero-padded lowercase hex digits: 0, 10 and 255 give 00, 0a and
        // ff.
        assertEquals("000aff", AesCipher.toHex(new byte[]{0, 10, (byte) 255}));
    }
}
