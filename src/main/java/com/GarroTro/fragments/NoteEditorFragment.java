package com.GarroTro.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.GarroTro.MainActivity;
import com.GarroTro.MainApp;
import com.GarroTro.R;
import com.GarroTro.model.Note;
import com.GarroTro.model.NoteEntityInfo;
import com.GarroTro.utils.EditorExtend;
import com.GarroTro.utils.LinkDialog;
import com.GarroTro.utils.TableDialog;
import com.divyanshu.draw.activity.DrawingActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jkcarino.rtexteditorview.RTextEditorButton;
import com.jkcarino.rtexteditorview.RTextEditorToolbar;
import com.jkcarino.rtexteditorview.RTextEditorView;
import image.resize.util.ImageResizer;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class NoteEditorFragment extends Fragment implements ColorPickerDialogListener {
    /**
     * Root of external storage. uploadNote saves PDFs under storageDir + "/texttopdf", and
     * showPdfDialog rebuilds the same path from the file name to open or share the result.
     */
    String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    private EditorExtend editorView;
    Dialog progressDialog;
    String serverFileName;
    String pdfFileName;
    File outputDir;
    FileOutputStream pdfOutput;
    /**
     * Parsed from the response's Content-Length header in uploadNote. It scales the progress
     * percentage and is checked against availableSpace; handleResult treats a value of -1 as a
     * server failure.
     */
    Integer contentLength;
    /**
     * Cleared by uploadNote when the response is larger than availableSpace, in which case nothing
     * is written. handleResult then shows the low-space message and sets it back to true.
     */
    Boolean spaceOk = true;
    ProgressBar circularProgress;
    /**
     * Gates every dialog that handleResult would show after an upload ends.
     */
    boolean showMessages = true;
    /**
     * Reset at the start of each upload and set when any exception escapes the upload body. This
     * lets handleResult tell a failed connection apart from a user cancellation.
     */
    boolean connectionFailed = false;
    ImageView undoButton;
    ImageView redoButton;
    ImageView saveButton;
    /**
     * Latest HTML reported by the editor's text-change listener. Save, copy, duplicate and share
     * all read this field rather than asking the editor again.
     */
    String noteHtml = "";
    String noteTitle = "";
    String availableSpaceText;
    EditText nameEditText;
    SharedPreferences.Editor prefsEditor;
    String orientation;
    String pageSize;
    Boolean removeBackground;
    Boolean pageNumbers;
    Boolean bookPrintingStandard;
    Boolean disableJavaScript;
    Boolean disableLinks;
    Boolean grayscale;
    String queryString;
    String encodedName;
    /**
     * False from PdfUploadTask.onPreExecute until handleResult or the close button runs.
     * startUpload refuses to start a second conversion while it is false.
     */
    boolean downloadIdle = true;
    Note note;
    float textScale = 0;
    private ImageBitmapTask imageBitmapTask;
    private long noteId;
    private PdfUploadTask pdfTask;
    private ImageUriTask imageUriTask;
    private TextView progressText;
    private ImageView convertButton;
    private ImageView closeButton;
    private ImageView uploadImage;
    private ProgressBar loadingBar;
    private RelativeLayout rootLayout;
    long availableSpace;
    private InterstitialAd interstitialAd;
    /**
     * When true, the query asks for disablelogo=1 and handleResult skips the interstitial ad. When
     * false, the query sends disablelogo=0.
     */
    private boolean logoDisabled = false;

    Snackbar snackbar = null;

    /**
     * True between onResume and onPause, so an interstitial is only shown while this fragment is
     * in the foreground.
     */
    private boolean resumed;

    private Spinner fontSizeSpinner;

    /**
     * Counts spinner selection callbacks so the first one, delivered when the adapter is attached
     * rather than by the user, does not change the font size.
     */
    private int spinnerSelections = 0;

    /**
     * ObjectBox box through which every read and write of Note entities in this fragment goes.
     */
    private Box<Note> noteBox;

    private Query<Note> noteQuery;

    private String firstArg;
    private String secondArg;

    private Boolean editFlag = false;

    /**
     * Receives the column and row counts chosen in TableDialog and inserts a table of that shape
     * at the editor's cursor.
     */
    private final TableDialog.TableListener tableListener
            = new TableDialog.TableListener() {
        @Override
        public void onTableInserted(int columnCount, int rowCount) {
            editorView.insertTable(columnCount, rowCount);
        }
    };

    /**
     * Receives the text and URL confirmed in LinkDialog and inserts the link into the editor.
     */
    private final LinkDialog.LinkListener linkListener
            = new LinkDialog.LinkListener() {

        @Override
        public void onLinkConfirmed(String text, String url) {
            editorView.insertLink(text, url);
        }
    };

    /**
     * Strips the extension of the provided string.
     */
    public static String stripExtension(String str) {
        if (str == null) return null;
        // Only the last dot counts, and a dot at position 0 is kept. For example, "a.b.pdf"
        // becomes "a.b", ".pdf" stays ".pdf", and "name" is returned unchanged.
        int pos = str.lastIndexOf(".");
        if (pos != -1 && (pos > 0))
            str = str.substring(0, pos);
        return str;
    }

    /**
     * Returns the file size in human readable format.
     */
    public static String formatFileSize(long size, boolean SI) {
        // SI uses powers of 1000 with prefixes k, M, G; binary uses powers of 1024 with Ki, Mi,
        // Gi.
        int unit = SI ? 1000 : 1024;
        if (size < unit) return size + " B";
        // The exponent is the floor of log base unit of size, which selects both the prefix and
        // the divisor. For example, 1,234,567 in SI gives exp 2, so the prefix is "M" and the
        // result is "1.2 MB".
        int exp = (int) (Math.log(size) / Math.log(unit));
        // The index is exp - 1 because exponent 0 was already handled as plain bytes. In binary,
        // 1536 gives exp 1, so the prefix is "K" + "i".
        String pre = (SI ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (SI ? "" : "i");
        // String.format uses the default locale, so the decimal separator can be a comma on some
        // devices.
        return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
    }

    /**
     * Hides the soft keyboard.
     */
    public static void hideKeyboard(Context context, View view) {
        // A null context is ignored because the input method service is needed to hide the
        // keyboard.
        if (context == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // A view that is not attached to a window has no token, and then there is nothing to
            // hide.
            if (imm != null && view.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
    }

    /**
     * Extras attached as AdMob network extras to every ad request made while the consent status is
     * NON_PERSONALIZED.
     */
    public Bundle createAdExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the host activity's layout contains R.id.toolbar; the title is set on every view
        // creation.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Text To PDF");

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_browse_frament, container, false);
        rootLayout = rootView.findViewById(R.id.rootlayout);
        loadingBar = rootView.findViewById(R.id.progressBarBrowser);
        editorView = rootView.findViewById(R.id.editor_view);


        // One-time hint over the editor area. singleUse keys the hint by id so the library shows
        // it only once.
        new MaterialShowcaseView.Builder(getActivity())
                .setTarget(editorView)
                .setDismissText("GOT IT")
                .setDismissOnTouch(true)
                .setContentText("Write Note here !")
                .setDelay(500)
                .setMaskColour(R.color.colorAccent)
                .singleUse("2")
                .show();


        RTextEditorToolbar editorToolbar = rootView.findViewById(R.id.editor_toolbar);
        // Wires the formatting toolbar's buttons to act on this editor instance.
        editorToolbar.setEditorView(editorView);

        // The "p" preferences file carries the "share_url" hand-off read below and the conversion
        // options read by startUpload.
        SharedPreferences prefs = getContext().getSharedPreferences("p", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        undoButton = rootView.findViewById(R.id.undo);
        redoButton = rootView.findViewById(R.id.redo);
        saveButton = rootView.findViewById(R.id.save);

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editorView.undo();
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editorView.redo();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNote();
            }
        });

        fontSizeSpinner = rootView.findViewById(R.id.spinner);
        // Font size is applied to the current selection in the editor using the numeric text of
        // the chosen item.
        fontSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();

                // The counter starts at 0 and the automatic first callback makes it 1, so only
                // selections from the second onward change the size.
                spinnerSelections++;

                if (spinnerSelections > 1) {
                    editorView.setFontSize(Integer.parseInt(item));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        // Every entry is a plain integer string, which keeps the Integer.parseInt call in the
        // spinner listener from throwing.
        categories.add("8");
        categories.add("9");
        categories.add("10");
        categories.add("11");
        categories.add("12");
        categories.add("14");
        categories.add("18");
        categories.add("24");
        categories.add("36");
        categories.add("45");
        categories.add("50");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        fontSizeSpinner.setAdapter(dataAdapter);

        File root = Environment.getExternalStorageDirectory();
        // Measured once when the view is created, so uploadNote compares each download against
        // free space as it was at that moment. The (long) cast applies before the multiply; two
        // million 4096-byte blocks would overflow an int.
        StatFs stats = new StatFs(root.getAbsolutePath());

        // This is space available on the external storage that the PDFs are saved to, formatted
        // in SI units. For example, 2,500,000 bytes becomes "2.5 MB". Downloads are compared
        // against this value.
        availableSpace = (long) stats.getAvailableBlocks() * stats.getBlockSize();
        availableSpaceText = formatFileSize(availableSpace, true);

        nameEditText = rootView.findViewById(R.id.nameConvert);

        // Borderless dialog with a transparent background that holds the circular progress bar,
        // the percentage text and the close control during uploads.
        progressDialog = new Dialog(getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must be done before setContentView so the custom layout's own background is the only one
        // visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.custom_progress);

        uploadImage = progressDialog.findViewById(R.id.imageUpload);
        progressText = progressDialog.findViewById(R.id.textProgress);
        closeButton = progressDialog.findViewById(R.id.textClose);

        circularProgress = progressDialog.findViewById(R.id.circular_progress_bar);
        convertButton = rootView.findViewById(R.id.imageBrowseConvert);

        // A missing argument leaves noteId at 0, which this class treats as "new, unsaved note"
        // throughout.
        Bundle argument = getArguments();
        if (argument != null) {
            noteId = argument.getLong("NoteID", 0);
        }

        // Assumes the application object is MainApp, which owns the shared BoxStore.
        noteBox = ((MainApp) getActivity().getApplication()).getBoxStore().boxFor(Note.class);

        if (noteId != 0) {
            // The note is looked up by the "NoteID" argument. If no note matches, the title and
            // HTML stay empty strings and the editor holds a new note.
            noteQuery = noteBox.query().equal(NoteEntityInfo.idProperty, noteId).build();
            // findFirst returns null when no note has that id, which leads to the new-note branch
            // below.
            note = noteQuery.findFirst();

            if (note != null) {
                noteTitle = note.getTitle();
                if (noteTitle == null) {
                    noteTitle = "";
                }
                nameEditText.setText(noteTitle);

                noteHtml = note.getDescription();
                if (noteHtml == null) {
                    noteHtml = "";
                }
            } else {
                // Resetting noteId to 0 makes saveNote take its new-note branch for this fresh
                // entity.
                note = new Note();
                noteId = 0;
            }

            // Stored plain-text line breaks are turned into HTML breaks before loading. For
            // example, "a\r\nb" becomes "a<br />b".
            noteHtml = noteHtml.replaceAll("(\r\n|\n)", "<br />");

            editorView.prepareEditor();
            editorView.resetEditor();
            editorView.setHtml(noteHtml);

        } else {
            note = new Note();
            nameEditText.setText("");

            try {
                // "share_url" is a one-shot hand-off. Non-empty text is loaded into the editor,
                // and the value "add_note" means start empty; either way it is cleared so
                // reopening the editor does not load it again.
                String shareUrl = prefs.getString("share_url", "");
                if (!TextUtils.isEmpty(shareUrl)) {
                    loadingBar.setVisibility(View.VISIBLE);
                    // Any value other than "add_note" is treated as note content and has its
                    // newlines converted to breaks like stored notes.
                    if (!shareUrl.equals("add_note")) {
                        String result = shareUrl.replaceAll("(\r\n|\n)", "<br />");

                        editorView.prepareEditor();
                        editorView.resetEditor();
                        editorView.setHtml(result);
                        // commit writes synchronously, so the cleared value is stored before
                        // anything else reads the file.
                        prefsEditor.putString("share_url", "");
                        prefsEditor.commit();
                    } else {
                        // Empty-note path; the order of calls differs from the content path but
                        // the editor still ends up holding "".
                        editorView.resetEditor();
                        editorView.setHtml("");
                        editorView.prepareEditor();
                        prefsEditor.putString("share_url", "");
                        prefsEditor.commit();
                    }
                    loadingBar.setVisibility(View.GONE);
                } else {
                    // No pending hand-off, so the editor is prepared with empty content.
                    editorView.prepareEditor();
                    editorView.resetEditor();
                    editorView.setHtml("");
                    editorView.prepareEditor();
                }

            } catch (Exception e) {

            }
        }

        // Keeps noteHtml current on every edit; the save, copy and share actions depend on this
        // mirror.
        editorView.setOnTextChangeListener(new RTextEditorView.OnTextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // "<p><br></p>" is the editor's empty-paragraph markup. It is not stored, so when
                // the editor reaches that state, noteHtml keeps its previous value.
                if (text != null && !text.equals("<p><br></p>")) {
                    noteHtml = text;
                }
            }
        });


        // Background colours are stored as "#RRGGBB" by onColorSelected. White and null both show
        // as a transparent title background; any other stored value is parsed and applied.
        if (note.getBkColor() != null) {
            if (note.getBkColor().equals("#FFFFFF")) {
                nameEditText.setBackgroundColor(Color.parseColor("#00000000"));
            } else {
                nameEditText.setBackgroundColor(Color.parseColor(note.getBkColor()));
            }
        } else {
            nameEditText.setBackgroundColor(Color.parseColor("#00000000"));
        }

        // Consuming the back key keeps the progress dialog open until the close button or the
        // task's result handler dismisses it.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // Cancelling with interruption means AsyncTask will not call onPostExecute, so
        // handleResult never runs. That is why this handler itself resets the progress, dismisses
        // the dialog and marks the downloader idle.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdfTask != null) {
                    if (!pdfTask.isCancelled()) {
                        pdfTask.cancel(true);
                        circularProgress.setProgress(0);
                        if (!getActivity().isFinishing()) {
                            progressDialog.dismiss();
                        }
                        downloadIdle = true;
                    }
                    // Dropping the reference lets onDestroy skip a task that was already cancelled
                    // here.
                    pdfTask = null;
                }
            }
        });

        rootView.findViewById(R.id.text_fore_color)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dialog id 0 is routed by onColorSelected to the text colour of the
                        // selection.
                        ColorPickerDialog.newBuilder().setDialogId(0).setDialogTitle(R.string.dialog_title_text_color).a(false).b(true).show(getActivity());
                        hideKeyboard(getContext(), rootLayout);
                    }
                });

        rootView.findViewById(R.id.text_back_color)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dialog id 1 is routed by onColorSelected to the text background colour.
                        ColorPickerDialog.newBuilder().setDialogId(1).setDialogTitle(R.string.dialog_title_text_back_color).a(false).b(true).show(getActivity());
                        hideKeyboard(getContext(), rootLayout);
                    }
                });

        rootView.findViewById(R.id.insert_table)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen dimensions come back through tableListener.
                        TableDialog dialog = TableDialog.newInstance();
                        dialog.setListener(tableListener);
                        dialog.show(requireFragmentManager(), "insert-table-dialog");
                    }
                });

        rootView.findViewById(R.id.insert_link)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // evaluateJavascript exists only from KitKat on. Older devices open the
                        // link dialog with empty text instead of the current selection.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Wrap window.getSelection().toString() in an IIFE and return the string value
                            editorView.evaluateJavascript("(function(){return window.getSelection().toString()})()",
                                    new ValueCallback() {
                                        @Override
                                        public void onReceiveValue(Object value) {
                                            // The callback runs on the UI thread, so the dialog
                                            // can be shown directly from it.
                                            showLinkDialog((String) value);
                                        }

                                        // An empty selection arrives as a pair of quotes and
                                        // becomes "", so the dialog opens with no prefilled text.
                                        public void showLinkDialog(String selection) {
                                            // Remove double quotation marks surrounding the string
                                            if (selection.length() >= 2
                                                    && selection.charAt(0) == '"'
                                                    && selection.charAt(selection.length() - 1) == '"') {
                                                selection = selection.substring(1, selection.length() - 1);
                                            }
                                            LinkDialog dialog = LinkDialog.newInstance(selection);
                                            dialog.setListener(linkListener);
                                            dialog.show(requireFragmentManager(), "insert-link-dialog");
                                        }
                                    });
                        } else {
                            // Pre-KitKat path: the dialog starts with empty link text.
                            LinkDialog dialog = LinkDialog.newInstance("");
                            dialog.setListener(linkListener);
                            dialog.show(requireFragmentManager(), "insert-link-dialog");
                        }
                    }
                });


        rootView.findViewById(R.id.insert_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Content chooser limited to image MIME types. Request code 1 is what
                        // handleActivityResult matches to start ImageUriTask.
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);

                        // Started on the activity, not the fragment, so the result is delivered to
                        // the activity's onActivityResult with this exact request code.
                        getActivity().startActivityForResult(Intent.createChooser(intent, "Select an image"), 1);
                        hideKeyboard(getContext(), rootLayout);
                    }
                });

        RTextEditorButton drawingButton = rootView.findViewById(R.id.insert_drawing);

        // Hidden below KitKat, matching the API check used for selection capture.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            drawingButton.setVisibility(View.GONE);
        }

        drawingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), DrawingActivity.class);
                    // Request code 2 tells handleActivityResult to read a "bitmap" byte-array
                    // extra from the result.
                    getActivity().startActivityForResult(intent, 2);
                } catch (Exception e) {

                }
                hideKeyboard(getContext(), rootLayout);
            }
        });

        // The interstitial is created and first loaded here. handleResult may show it after a
        // successful conversion.
        interstitialAd = new InterstitialAd(
                getActivity());
        interstitialAd.setAdUnitId(getString(R.string.inters_ad_unit_id));

        // Consent status is read once and captured by every listener below, so later requests in
        // this view use the same status.
        final ConsentStatus consentStatus = ConsentInformation.getInstance(getActivity()).getConsentStatus();
        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            interstitialAd.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, createAdExtras())
                    .build());
        } else {
            interstitialAd.loadAd(new AdRequest.Builder()
                    .build());
        }
        // Only onAdClosed acts. It loads a new ad so one can be ready for the next conversion.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            // Reloads with the same consent-dependent request built on first load.
            @Override
            public void onAdClosed() {
                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    interstitialAd.loadAd(new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, createAdExtras())
                            .build());
                } else {
                    interstitialAd.loadAd(new AdRequest.Builder()
                            .build());
                }
            }
        });

        // The conversion always starts; the ad state only decides whether a fresh load is
        // requested first.
        convertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no ad is loaded yet, another load is requested so one may be ready when the
                // upload finishes.
                if (interstitialAd.isLoaded()) {

                } else {
                    if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        interstitialAd.loadAd(new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, createAdExtras())
                                .build());
                    } else {
                        interstitialAd.loadAd(new AdRequest.Builder()
                                .build());
                    }
                }

                startUpload();
            }
        });

        return rootView;
    }


    /**
     * Saves in one of two ways. When noteId is non-zero the note is always stored. For a new note
     * it is stored only when the title or the sanitized editor HTML is non-empty, and the id
     * ObjectBox assigns is then kept in noteId so later saves take the first branch.
     */
    public void saveNote() {

        // Existing note: title, stripped text, a 100-character preview and the raw HTML are all
        // rewritten from the current title field and noteHtml.
        if (noteId != 0) {
            noteTitle = nameEditText.getText().toString();

            if (noteTitle == null) {
                noteTitle = "";
            }

            note.setTitle(nameEditText.getText().toString());

            if (noteHtml == null) {
                noteHtml = "";
            }

            String textWithoutHtml = "";

            // stripTags removes all markup, so "<p>Hi <b>you</b></p>" gives "Hi you". The output
            // is still HTML-escaped text.
            if (!noteHtml.equals("")) {
                textWithoutHtml = stripTags(noteHtml);
            }

            // The preview is capped at 100 characters. For example, 250 characters of text give
            // the first 100, 40 characters give all 40, and 0 gives "".
            Integer textLength = 100;
            Integer actualLength = textWithoutHtml.length();

            if (actualLength <= 100) {
                textLength = actualLength;
            }

            String shortenedText = "";
            if (textLength > 0) {
                shortenedText = textWithoutHtml.substring(0, textLength);
            } else {
                shortenedText = "";
            }
            note.setShortDescription(shortenedText);
            note.setStripDescription(textWithoutHtml);
            note.setDescription(noteHtml);

            // The date is refreshed on every save, so it reflects the last modification.
            note.setDate(new Date());

            // put updates the row matching the note's id, or inserts a new one when the id is 0.
            noteBox.put(note);

            try {
                // The snackbar is only created here. It is shown once, at the end of the method,
                // for both branches.
                snackbar = Snackbar.make(rootLayout, "Save Successfull", Snackbar.LENGTH_SHORT);
            } catch (Exception e) {

            }
        } else {

            // note is null after the delete action in onOptionsItemSelected; in that case nothing
            // is stored.
            if (note != null) {
                String sanitizedHtml = "";
                try {
                    // The sanitized form is used only to test for emptiness. An image-only note
                    // still counts as content because bare img tags survive the whitelist. If
                    // sanitizing throws, the value stays "".
                    sanitizedHtml = sanitizeWithImages(editorView.getHtml());
                } catch (Exception e) {

                }

                // Either a title or body content is enough to create the note; with neither, no
                // empty row is written.
                if (!nameEditText.getText().toString().equals("") || !sanitizedHtml.equals("")) {


                    note.setTitle(nameEditText.getText().toString());

                    // The stored content comes from noteHtml, the listener's mirror, not from the
                    // sanitized string tested above.
                    String textWithoutHtml = stripTags(noteHtml);
                    Integer textLength = 100;
                    Integer actualLength = textWithoutHtml.length();

                    if (actualLength <= 100) {
                        textLength = actualLength;
                    }
                    String shortenedText = "";
                    if (textLength > 0) {
                        shortenedText = textWithoutHtml.substring(0, textLength);
                    } else {
                        shortenedText = "";
                    }
                    note.setShortDescription(shortenedText);
                    note.setStripDescription(textWithoutHtml);
                    note.setDescription(noteHtml);

                    note.setDate(new Date());

                    noteBox.put(note);
                    // After put, getId returns the id ObjectBox assigned, so this note is updated
                    // in place from now on.
                    noteId = note.getId();
                }
            }

            try {
                snackbar = Snackbar.make(rootLayout, "Save Successfull", Snackbar.LENGTH_SHORT);
            } catch (Exception e) {

            }
        }

        // Shows the snackbar last assigned to the field. Any exception from showing it is ignored.
        try {
            if (snackbar != null) {
                snackbar.show();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Public entry point for image results, matched by the request codes used when the pickers
     * were launched. Only RESULT_OK results with data are handled, and each starts its own
     * background task.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 1 is the content chooser, which returns the picked image as the intent's data Uri.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null
                && data.getData() != null) {

            Uri uri = data.getData();
            if (uri != null) {
                imageUriTask = new ImageUriTask();
                imageUriTask.execute(uri);
            }
        }

        // Code 2 is the drawing screen, which returns its image as a byte array under the "bitmap"
        // extra.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null
                && data.getExtras() != null) {

            try {
                byte[] byteArray = data.getByteArrayExtra("bitmap");
                if (byteArray != null) {

                    // decodeByteArray returns null for bytes it cannot decode, and then no task is
                    // started.
                    Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

                    if (bmp != null) {
                        imageBitmapTask = new ImageBitmapTask();
                        imageBitmapTask.execute(bmp);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * resumed gates the interstitial in handleResult. The cast assumes the host activity is
     * MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        ((MainActivity) getActivity()).showBackButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Dialog ids set where the pickers are opened: 0 for text colour, 1 for text background, 2 for
     * the note's title background. Id 2 is also stored on the note at once.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        if (dialogId == 0) {
            editorView.setTextColor(color);
        } else if (dialogId == 1) {
            editorView.setTextBackgroundColor(color);
        } else if (dialogId == 1) {
            editorView.setTextBackgroundColor(color);
        } else if (dialogId == 2) {
            nameEditText.setBackgroundColor(color);

            // Alpha is masked off and six hex digits are kept. For example, 0xFF3366CC becomes
            // "#3366CC", the form onCreateView reads back.
            note.setBkColor(String.format("#%06X", (0xFFFFFF & color)));
            // put on a note with id 0 inserts it as a new row.
            noteBox.put(note);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.browse_filter, menu);
    }

    /**
     * Handles every options-menu action. The keyboard is hidden first so it does not cover
     * dialogs, snackbars or the next screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        hideKeyboard(getContext(), rootLayout);

        int id = item.getItemId();

        if (id == R.id.settings) {
            ((MainActivity) getActivity()).showFragment(SettingsFragment.class,
                    true, "SettingsFragment", true, null);
        } else if (id == R.id.downloads) {
            ((MainActivity) getActivity()).showFragment(DownloadsFragment.class,
                    true, "SavedFragments", true, null);
        } else if (id == R.id.action_label) {
            // Saving first gives a new note an id before the labels screen is opened. A new note
            // with no title and no content stays unsaved, so the bundle carries id 0.
            saveNote();

            Bundle bundle = new Bundle();
            // The labels screen receives the note through the same "NoteID" key this fragment
            // reads.
            bundle.putLong("NoteID", note.getId());
            ((MainActivity) getActivity()).showFragment(LabelNotesFragment.class,
                    true, "LabelsSelectFragment", true, bundle);
        } else if (id == R.id.save) {
            saveNote();
        } else if (id == R.id.action_delete) {

            // Deletion only sets the is_deleted flag on a stored note. A note that was never
            // stored is simply discarded.
            if (note.getId() != 0) {
                note.setIs_deleted(true);
                noteBox.put(note);
            }

            // Clearing both fields stops later saves from writing this note before the back press
            // leaves the screen.
            noteId = 0;
            note = null;

            snackbar = Snackbar.make(rootLayout, "Note Removed", Snackbar.LENGTH_SHORT);
            snackbar.show();

            getActivity().onBackPressed();
        } else if (id == R.id.action_color) {
            ColorPickerDialog.newBuilder().setDialogId(2).setDialogTitle(R.string.dialog_note_back_color).a(false).b(true).show(getActivity());
            hideKeyboard(getContext(), rootLayout);
        } else if (id == R.id.copytext) {
            // Copies noteHtml as an HTML clip. If that throws, a plain-text clip built from the
            // same spanned text is tried instead.
            Boolean clipError = false; //flag for copy error
            Spanned htmlCopy = null;

            if (noteHtml != null && noteHtml != "") {
                String noteString = noteHtml;

                try {
                    // If parsing the HTML throws, the tag-stripped text is parsed instead.
                    htmlCopy = toSpanned(noteString);

                } catch (Exception e) {
                    htmlCopy = toSpanned(stripTags(noteString));
                }

                try {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip holds the styled text as its text and the raw noteHtml as its HTML
                    // form.
                    ClipData clip = ClipData.newHtmlText("label", htmlCopy, noteHtml);
                    clipboard.setPrimaryClip(clip);

                    snackbar = Snackbar.make(rootLayout, "Note Text Copied", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } catch (Exception e) {
                    clipError = true;

                    snackbar = Snackbar.make(rootLayout,
                            "Failed to copy to the formatted text to clipboard", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }

                // Reached only after the HTML clip failed.
                if (clipError) {
                    try {
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", htmlCopy);
                        clipboard.setPrimaryClip(clip);

                        snackbar = Snackbar.make(rootLayout, "Note Plain Text Copied", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    } catch (Exception e) {
                        //catch error and notify user
                        snackbar = Snackbar.make(rootLayout,
                                "Failed to copy to the plain text to clipboard", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                }
            }
        } else if (id == R.id.action_archive) {
            // Archiving sets the flag and stores the note right away; the editor stays open on it.
            note.setIs_archive(true);
            noteBox.put(note);

            snackbar = Snackbar.make(rootLayout, "Note Archived", Snackbar.LENGTH_SHORT);
            snackbar.show();
        } else if (id == R.id.copyNote) {
            // Creates a separate entity copying the title and text fields from noteHtml. The
            // background colour and flags are not copied. The copy is then opened in a new editor
            // fragment.
            Note noteCopy = new Note();
            noteCopy.setTitle(note.getTitle());

            // Preview derivation is the same as in saveNote: at most the first 100 characters of
            // the stripped text.
            String textWithoutHtml = stripTags(noteHtml);

            //limit shortened text to 100 chars
            Integer textLength = 100;
            Integer actualLength = textWithoutHtml.length();

            if (actualLength <= 100) {
                textLength = actualLength;
            }

            String shortenedText;
            if (textLength > 0) {
                shortenedText = textWithoutHtml.substring(0, textLength);
            } else {
                shortenedText = "";
            }

            noteCopy.setShortDescription(shortenedText);
            noteCopy.setStripDescription(textWithoutHtml);
            noteCopy.setDescription(noteHtml);
            noteCopy.setDate(new Date());

            //save the note
            noteBox.put(noteCopy);

            //notify the user
            snackbar = Snackbar.make(rootLayout, "Note Duplicated", Snackbar.LENGTH_SHORT);
            snackbar.show();

            Bundle bundle = new Bundle();
            // put has assigned the copy's id, so the new editor loads the duplicate through
            // "NoteID".
            bundle.putLong("NoteID", noteCopy.getId());
            ((MainActivity) getActivity()).showFragment(NoteEditorFragment.class,
                    false, "CheckConvertFrament", true, bundle);
        } else if (id == R.id.action_share) {
            // Shares plain text. The stripped text is parsed through toSpanned to turn escaped
            // entities back into characters; if that throws, the basic-sanitized HTML is parsed
            // instead.
            Spanned htmlShare = null;
            Boolean clipError = false;

            if (noteHtml != null && noteHtml != "") {
                String noteString = noteHtml;

                try {
                    htmlShare = toSpanned(stripTags(noteString));
                } catch (Exception e) {
                    htmlShare = toSpanned(sanitizeBasic(noteString));
                }

                if (noteTitle == null) {
                    noteTitle = "";
                }

                String title = noteTitle;

                // An empty title is replaced with a fixed subject line so the share target always
                // gets one.
                if (title.equals("")) {
                    title = "Shared from Text to PDF";
                }

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                sendIntent.putExtra(Intent.EXTRA_TEXT, htmlShare.toString());
                sendIntent.setType("text/*");
                startActivity(sendIntent);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the message as the dialog's title with a single OK button.
     */
    void showMessage(final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!getActivity().isFinishing()) {
                    dialog.dismiss();
                }
            }
        });

        // Skipped while the activity is finishing, so no window is added to an activity that is
        // going away.
        if (!getActivity().isFinishing()) {
            builder.show();
        }
    }

    /**
     * Offers OPEN and SHARE for a PDF that uploadNote saved, rebuilding its path from storageDir,
     * the texttopdf folder and the file name.
     */
    void showPdfDialog(final String fileName) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(fileName);
        builder.setPositiveButton("OPEN", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the same directory layout as uploadNote, so fileName must be the name
                // actually written, pdfFileName.
                File pdfFile = new File(storageDir + "/texttopdf/" + fileName);
                Intent target = new Intent();
                target.setAction(Intent.ACTION_VIEW);
                // A file Uri with the PDF MIME type lets any installed viewer claim the intent.
                target.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");

                try {
                    startActivity(target);
                } catch (ActivityNotFoundException e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("No Application Found");
                    builder.setMessage("Download one from Android Market?");
                    builder.setPositiveButton("Yes, Please", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.adobe.reader"));
                            startActivity(intent);
                        }
                    });

                    builder.setNeutralButton("No, Thanks", null);
                    if (!getActivity().isFinishing()) {
                        builder.create().show();
                    }
                }
                if (!getActivity().isFinishing()) {
                    dialog.dismiss();
                }
            }
        });

        builder.setNeutralButton("SHARE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    File pdfFile = new File(storageDir + "/texttopdf/" + fileName);
                    Uri uri = Uri.parse("file://" + pdfFile);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("application/pdf");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share, "Share via " + fileName));
                } catch (Exception e) {

                }
                if (!getActivity().isFinishing()) {
                    dialog.dismiss();
                }
            }
        });

        if (!getActivity().isFinishing()) {
            builder.show();
        }
    }

    /**
     * Reports whether the active network is connected. This is a connectivity state check, not a
     * test that the server can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Reports whether the active network is connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Cancels the image-Uri and PDF tasks with interruption so they do not run their UI callbacks
     * after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (imageUriTask != null) {
            imageUriTask.cancel(true);
        }

        if (pdfTask != null) {
            pdfTask.cancel(true);
        }

        // Only a request to the VM to collect; it does not force collection.
        Runtime.getRuntime().gc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Starts a conversion only when no download is running, a network is connected, and the
     * sanitized editor HTML is non-empty. The query string is built from the title and the "p"
     * preferences, and the URL and raw HTML are handed to a new PdfUploadTask.
     */
    private void startUpload() {

        // downloadIdle is false from the task's onPreExecute until it finishes or the close button
        // cancels it.
        if (!downloadIdle) {
            Toast.makeText(getActivity(),
                    "Wait until last download is complete!! Check in saved file list.", Toast.LENGTH_SHORT).show();
        } else {
            // Checking the network first keeps an obviously failing request from showing the
            // progress dialog.
            if (isNetworkAvailable()) {
                progressText.setText("0%");

                String sanitizedHtml = "";
                try {
                    // Sanitizing is used only as an emptiness test, as in saveNote. Any exception
                    // leaves "" and produces the "Enter data!" message.
                    sanitizedHtml = sanitizeWithImages(editorView.getHtml());
                } catch (Exception e) {

                }

                if (!sanitizedHtml.equals("")) {
                    SharedPreferences prefs = getActivity().getSharedPreferences("p", Context.MODE_PRIVATE);

                    queryString = "";
                    // The title is form-encoded, so "My Note" becomes "My+Note". If encoding
                    // throws, the raw title is used.
                    encodedName = nameEditText.getText().toString();
                    try {
                        // Charset lookup ignores case, so "Utf-8" names UTF-8.
                        encodedName = URLEncoder.encode(encodedName, "Utf-8");
                    } catch (UnsupportedEncodingException e) {

                    }

                    if (encodedName != null && !encodedName.equals("")) {
                        queryString += "&name=" + encodedName;
                    }

                    // Each option adds a "&key=value" pair. With the defaults and page numbers on,
                    // the string is
                    // "&name=My+Note&orientation=portrait&size=Letter&pagenumber=1&disablelogo=0".
                    orientation = prefs.getString("Orientation", "portrait");
                    if (orientation != null) {
                        queryString += "&orientation=" + orientation;
                    }

                    pageSize = prefs.getString("Size", "Letter");
                    if (pageSize != null) {
                        queryString += "&size=" + pageSize;
                    }

                    removeBackground = prefs.getBoolean("RemoveBackground", false);
                    if (removeBackground) {
                        queryString += "&nobackground=1";
                    }

                    pageNumbers = prefs.getBoolean("PageNumbers", false);
                    if (pageNumbers) {
                        queryString += "&pagenumber=1";
                    }

                    grayscale = prefs.getBoolean("Grayscale", false);
                    if (grayscale) {
                        queryString += "&grayscale=1";
                    }

                    bookPrintingStandard = prefs.getBoolean("BookPrintingStandard", false);
                    if (bookPrintingStandard) {
                        queryString += "&normaloptions=1";
                    }

                    disableJavaScript = prefs.getBoolean("Disable Java Script", false);
                    if (disableJavaScript) {
                        queryString += "&disablejavascript=1";
                    }
                    disableLinks = prefs.getBoolean("DisableLinks", false);
                    if (disableLinks) {
                        queryString += "&disableexternallinks=1";
                    }

                    // The logo flag is always sent, as 1 or 0, unlike the other flags, which are
                    // only added when enabled.
                    if (logoDisabled) {
                        queryString += "&disablelogo=1";
                    } else {
                        queryString += "&disablelogo=0";
                    }

                    pdfTask = new PdfUploadTask();
                    // The raw editor HTML is uploaded, not the sanitized copy tested above.
                    String htmlString = editorView.getHtml();
                    // The token from MainActivity is appended as the last "data" parameter without
                    // further encoding.
                    String extra = ((MainActivity) getActivity()).getSignatureToken();

                    // The base URL can be overridden by the "ConverterUrl" preference. Spaces left
                    // in preference values become %20, and the query starts with "?&" because
                    // every pair begins with "&".
                    String urlString =
                            prefs.getString("ConverterUrl", "https://converter.example/v3colornote.php") + "?" + queryString.replace(" ", "%20") + "&data=" + extra;
                    // params[0] is the URL and params[1] the HTML, the order uploadNote reads them
                    // in.
                    pdfTask.execute(urlString, htmlString);
                } else {
                    Bundle params = new Bundle();
                    params.putString("msg", "Enter data!");

                    showMessage("Enter data!");
                }
            } else {
                Bundle params = new Bundle();
                params.putString("msg", "No internet connection");

                showMessage("No internet connection");
            }
        }
    }

    /**
     * This task converts a bitmap into a string and inserts it
     * into the editor. The image is compressed into a JPG format.
     */
    private class ImageBitmapTask extends AsyncTask<Bitmap, Void, String> {

        /**
         * Runs on the UI thread before the background work, showing the loading bar that
         * insertImage hides.
         */
        @Override
        protected void onPreExecute() {
            loadingBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            // Runs off the UI thread, so the file writes and resizing do not block the editor.
            return compressAndEncode(bitmaps);
        }

        @Override
        protected void onPostExecute(String imageString) {
            insertImage(imageString);
        }

        /**
         * Pipeline: write the bitmap as a quality-50 JPEG to temp.jpg, resize from that file,
         * recompress the result at quality 100, base64-encode it, and wrap it in an img tag with a
         * leading style block. Returns "" when the input is null, when resizing returns null, or
         * when anything throws.
         */
        protected String compressAndEncode(Bitmap... bitmaps) {
            Bitmap bitmap = bitmaps[0];
            String imageString = "";

            if (bitmap != null) {
                try {
                    // Both image tasks use this same temp.jpg in the app's private files
                    // directory, overwriting it each time.
                    File file = new File(getActivity().getFilesDir() + "/" + "temp" + ".jpg");
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        // A failed write is only logged. Resizing then reads whatever temp.jpg
                        // already contains.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The resizer works from the file on disk, not from the bitmap in memory.
                    ImageResizer resizer = new ImageResizer(getActivity());
                    Bitmap compressed = resizer.resize(file);


                    if (compressed != null) {
                        // Compress to a byte array
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Quality 100 here because the size reduction already came from the
                        // quality-50 pass and the resize.
                        compressed.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();

                        // Encode image to a string
                        imageString = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        // Base64.DEFAULT breaks lines every 76 characters. They are removed so the
                        // data URI stays one unbroken attribute value.
                        imageString = imageString.replaceAll("\n", "");

                        // Release bitmap
                        compressed.recycle();
                        // The source bitmap is recycled only on this success path.
                        bitmap.recycle();

                        // Build the HTML image tag with the encoded string
                        imageString = "<img src=\"data:image/jpeg;base64," + imageString
                                + "\" style=\"max-width:100%\"><br/><br/>";

                        // Style rule that pins the image popover to the top
                        String popoverStyle = "<style>" +
                                ".note-popover.popover.in.note-image-popover.bottom {" +
                                "position: fixed !important;" +
                                "top: 0px !important;" +
                                "}" +
                                "</style>";

                        return popoverStyle + imageString;
                    }
                    // A null resize result yields "", and pasting "" inserts nothing.
                    return "";
                } catch (Exception e) {
                    return "";
                }
            }

            return "";
        }

        /**
         * Back on the UI thread: pastes the HTML at the cursor (nothing visible for "") and hides
         * the loading bar on both success and failure.
         */
        protected void insertImage(String imageString) {
            editorView.pasteHtml(imageString);
            loadingBar.setVisibility(View.GONE);
            super.onPostExecute(imageString);
        }
    }

    /**
     * This task is used to compress and encode an image from Uri.
     * The image is then inserted into the editor.
     */
    private class ImageUriTask extends AsyncTask<Uri, Void, String> {

        /**
         * Shows the loading bar before decoding; insertImage hides it.
         */
        @Override
        protected void onPreExecute() {
            loadingBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Uri... uris) {
            return loadAndEncode(uris);
        }

        @Override
        protected void onPostExecute(String imageString) {
            insertImage(imageString);
        }

        /**
         * Same pipeline as compressAndEncode, but the source bitmap is first decoded from the
         * picked content Uri through the content resolver.
         */
        protected String loadAndEncode(Uri... uris) {
            Uri imageUri = uris[0];
            String imageString = "";

            if (imageUri != null) {
                try {
                    // Load the bitmap from the passed URI
                    Bitmap sourceBitmap = null;

                    try {
                        // If loading fails, sourceBitmap stays null and the compress call below throws.
                        // The inner catch absorbs that, and decoding then falls back to whatever
                        // temp.jpg already holds.
                        sourceBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Shared temp.jpg path, overwritten on every image insert.
                    File file = new File(getActivity().getFilesDir() + "/" + "temp" + ".jpg");
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        // With a null sourceBitmap this line throws, and only the surrounding
                        // inner catch handles it.
                        sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ImageResizer resizer = new ImageResizer(getActivity());
                    // Resizing works from temp.jpg as it stands after the write above.
                    Bitmap resizedBitmap = resizer.resize(file);

                    if (resizedBitmap != null) {
                        // Compress to a byte array
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();

                        // Encode image to a string
                        imageString = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        imageString = imageString.replaceAll("\n", "");

                        // Release bitmap
                        resizedBitmap.recycle();
                        // If the bitmap never loaded, sourceBitmap is null and this call throws.
                        // The outer catch then returns "", so nothing is pasted even when the
                        // resize produced an image.
                        sourceBitmap.recycle();

                        // Build the HTML image tag with the encoded string
                        imageString = "<img src=\"data:image/jpeg;base64," + imageString
                                + "\" style=\"max-width:100%\"><br/><br/>";

                        // Style rule that pins the image popover to the top
                        String popoverStyle = "<style>" +
                                ".note-popover.popover.in.note-image-popover.bottom {" +
                                "position: fixed !important;" +
                                "top: 0px !important;" +
                                "}" +
                                "</style>";

                        return popoverStyle + imageString;
                    }
                    // Reached when the resizer returned null.
                    return "";
                } catch (Exception e) {
                    return "";
                }
            }
            return "";
        }

        /**
         * Pastes the result and hides the loading bar; an empty string changes nothing in the
         * editor.
         */
        protected void insertImage(String imageString) {
            editorView.pasteHtml(imageString);
            loadingBar.setVisibility(View.GONE);
            super.onPostExecute(imageString);
        }
    }

    /**
     * Background upload-and-download. Parameters are the request URL and the note HTML, progress
     * is published as a whole percentage, and the result is always null. The outcome is passed to
     * handleResult only through the fragment's shared fields.
     */
    private class PdfUploadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return uploadNote(params);
        }

        @Override
        protected void onPostExecute(String string) {
            handleResult(string);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            updateProgress(progress);
        }

        /**
         * Posts the HTML and streams the response into a PDF file under texttopdf. Every
         * exception, including HTTP error responses and missing headers, sets connectionFailed and
         * dismisses the dialog. A response larger than free space clears spaceOk instead.
         */
        protected String uploadNote(String... params) {
            // Reset so that a failure from a previous upload does not affect this one.
            connectionFailed = false;

            try {
                String source = params[1];
                // A single form field, "source_code", carries the whole HTML document.
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                entity.addPart("source_code", new StringBody(source));
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                // Length and content-type headers come from the entity; the content type includes
                // the multipart boundary the body is written with.
                urlConnection.addRequestProperty("Content-length", entity.getContentLength() + "");
                urlConnection.addRequestProperty(entity.getContentType().getName(),
                        entity.getContentType().getValue());

                // Output must be enabled before getOutputStream, which also opens the connection.
                // The later connect call then has no further effect.
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                entity.writeTo(os);
                os.close();
                urlConnection.connect();

                // HttpURLConnection throws an IOException here for error status codes, which ends
                // in the connectionFailed path.
                InputStream serverResponseStream = urlConnection.getInputStream();

                // A missing header makes parseInt throw, so the upload is treated as a connection
                // failure.
                contentLength = Integer.parseInt(urlConnection.getHeaderField("Content-Length"));

                // Compared against free space as measured when the view was created.
                if (contentLength < availableSpace) {
                    // The name is everything after the first "=". For example, "attachment;
                    // filename=note.pdf" gives "note.pdf". Any quotation marks around the value
                    // stay in the name.
                    serverFileName = urlConnection.getHeaderField("Content-Disposition");

                    // Without an "=", indexOf returns -1 and the whole header value is used.
                    int equalsPos = serverFileName.indexOf("=");
                    // getName keeps only the last path segment, so "x/y/note.pdf" becomes
                    // "note.pdf".
                    serverFileName = new File(serverFileName.substring(equalsPos + 1, serverFileName.length())).getName();

                    String path = storageDir + "/texttopdf";
                    outputDir = new File(path);

                    // mkdir creates only the last level, which is enough because the storage root
                    // exists.
                    if (!outputDir.isDirectory()) {
                        outputDir.mkdir();
                    }

                    Random generator = new Random();
                    pdfFileName = serverFileName;
                    File pdfFile = new File(path, pdfFileName);
                    // When a file with that name exists, the current Unix time in seconds is
                    // appended and the extension becomes ".pdf", so "note.pdf" becomes
                    // "note_<seconds>.pdf".
                    if (pdfFile.exists()) {
                        long seconds = System.currentTimeMillis() / 1000;
                        pdfFileName = stripExtension(serverFileName) + "_" + Long.toString(seconds) + ".pdf";
                        pdfFile = new File(path, pdfFileName);
                    }

                    // Resolves the final path and rejects any name whose canonical parent is not
                    // the texttopdf folder. The thrown IOException is handled like any other
                    // failure, so nothing is written.
                    File pdfParent = pdfFile.getCanonicalFile().getParentFile();
                    if (pdfParent == null || !pdfParent.equals(outputDir.getCanonicalFile())) {
                        throw new IOException("Invalid file name: " + pdfFileName);
                    }

                    pdfOutput = new FileOutputStream(pdfFile);
                    int totalBytesRead = 0;
                    int bytesRead = 0;
                    byte[] buffer = new byte[1024];

                    // read returns -1 at the end of the stream, which ends the loop; data is
                    // copied in 1024-byte chunks.
                    while ((bytesRead = serverResponseStream.read(buffer)) > 0) {
                        pdfOutput.write(buffer, 0, bytesRead);
                        totalBytesRead = totalBytesRead + bytesRead;
                        // The 100L keeps the multiply in long so large files do not overflow. For
                        // example, 1024 of 4096 bytes gives 25.
                        int progress = (int) (totalBytesRead * 100L / contentLength);
                        publishProgress(progress);
                    }
                    pdfOutput.close();
                } else {
                    // Nothing is downloaded; handleResult shows the low-space message.
                    spaceOk = false;
                    spaceOk = false;
                }
            } catch (Exception e) {
                // Dismissing the dialog here means handleResult finds it not showing and takes its
                // connectionFailed branch.
                connectionFailed = true;
                if (!getActivity().isFinishing()) {
                    progressDialog.dismiss();
                }
            }
            // Always null; the outcome travels through spaceOk, connectionFailed, contentLength
            // and pdfFileName.
            return null;
        }

        /**
         * Runs on the UI thread before the upload: shows the progress dialog and marks the
         * downloader busy so startUpload rejects repeats.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!getActivity().isFinishing()) {
                progressDialog.show();
            }
            downloadIdle = false;
            // With outside taps ignored and the back key consumed, only the close button or the
            // result handler can end the dialog.
            progressDialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Sets the bar, then reads its value back, so the text shows the value the bar actually
         * holds.
         */
        protected void updateProgress(Integer... progress) {
            super.onProgressUpdate(progress);
            circularProgress.setProgress(progress[0]);
            int percentage = circularProgress.getProgress();
            progressText.setText(percentage + "%");
        }

        /**
         * Picks the message from the shared fields. If space was short, it reports low space. If
         * the dialog is still showing, it reports a -1 length as "Server Down!!" or opens the PDF
         * dialog. If the dialog was already dismissed by a failure, it shows the connection error.
         * Otherwise it only resets the dialog.
         */
        protected void handleResult(String string) {
            super.onPostExecute(string);

            try {
                // Marked idle before any branch, so a new conversion can start even if a dialog
                // below throws.
                downloadIdle = true;
                if (spaceOk) {
                    // Still showing means uploadNote finished without an exception.
                    if (progressDialog.isShowing()) {
                        circularProgress.setProgress(0);

                        if (!getActivity().isFinishing()) {
                            progressDialog.dismiss();
                        }

                        // A Content-Length header of -1 is treated as a server failure instead of
                        // a saved file.
                        if (contentLength == -1) {
                            if (showMessages) {
                                Bundle params = new Bundle();

                                params.putString("msg", "Server Down!!");

                                showMessage("Server Down!!");
                            }
                        } else {
                            if (showMessages) {
                                if (!logoDisabled) {
                                    // The ad needs the logo enabled, the fragment in the
                                    // foreground and an ad already loaded.
                                    if (resumed && interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    }
                                }

                                Bundle params = new Bundle();
                                params.putString("msg1", outputDir.toString());
                                params.putString("msg2", Integer.toString(contentLength));
                                params.putString("msg3", pdfFileName);

                                showPdfDialog(pdfFileName);
                            }

                        }
                    } else if (showMessages && connectionFailed) {
                        // The dialog was dismissed by the exception handler in uploadNote, so the
                        // connection error is reported.
                        Bundle params = new Bundle();
                        params.putString("msg", "Can't connect to URL try again!");

                        showMessage("Can't connect to URL try again!");
                    } else { //user cancellation
                        // Neither success nor failure applies, so the bar is reset and the dialog
                        // closed without a message.
                        circularProgress.setProgress(0);

                        if (!getActivity().isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    // Low-space path: the dialog is closed only if it is still up.
                    if (progressDialog.isShowing()) {
                        circularProgress.setProgress(0);

                        if (!getActivity().isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                    if (showMessages) {
                        Bundle params = new Bundle();
                        params.putString("msg", "Less space in Device !!");

                        showMessage("Less space in Device !!");

                        // spaceOk is restored inside the showMessages block, so the next upload
                        // starts from true.
                        spaceOk = true;
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Jsoup's basic whitelist plus bare img tags. No img attributes are allowed, so "<p><img
     * src=\"x\"></p>" cleans to "<p><img></p>", which is still non-empty.
     */
    public String sanitizeWithImages(String unsafe) {
        Whitelist whitelist = Whitelist.basic();
        whitelist.addTags(new String[]{"img"});
        return Jsoup.clean(unsafe, whitelist);
    }

    /**
     * No tags are allowed, so only the text remains, with entities such as & escaped as &amp;.
     */
    public String stripTags(String unsafe) {
        return Jsoup.clean(unsafe, Whitelist.none());
    }

    /**
     * Used when sharing, if parsing the stripped text throws.
     */
    public String sanitizeBasic(String unsafe) {
        return Jsoup.clean(unsafe, Whitelist.basic());
    }

    public static Spanned toSpanned(String text) {
        // On Nougat and later, FROM_HTML_MODE_LEGACY gives the same parsing as the one-argument
        // call used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }
    }

}
