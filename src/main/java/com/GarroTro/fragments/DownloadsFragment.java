/*
 * Lists the files in the texttopdf folder on external storage, sorted by date or by name, and lets
 * the user open, share, rename or delete each one from a dialog. loadFiles rebuilds three parallel
 * lists of names, formatted dates and sizes from the folder and hands them to a FileAdapter. A row
 * tap comes back through onFileClick with an index and opens showFileDialog, whose rename button
 * leads on to renameFile. The chosen order is kept under the "sort" key in the "p" preferences.
 * That key sets the order on the first load and decides which way each header tap toggles. An
 * interstitial ad is loaded when the view is created and may be shown when the file dialog opens.
 */
package com.GarroTro.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.GarroTro.MainActivity;
import com.GarroTro.R;
import com.GarroTro.adapter.FileAdapter;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Passes itself as the click listener to each FileAdapter it builds, so row taps arrive at
 * onFileClick with indexes into fileNames.
 */
public class DownloadsFragment extends Fragment implements FileAdapter.FileClickListener {

    private OnFragmentInteractionListener listener;

    private RecyclerView recyclerView;
    private LinearLayout sortNameLayout, sortDateLayout;
    private ImageView nameArrow, dateArrow;

    private String firstArg, secondArg;
    private FileAdapter adapter;

    /**
     * Folder whose listing loadFiles reads, built from basePath plus subDirectory.
     */
    File downloadDir;
    /**
     * Parallel lists in which index i of each describes the same file, so every add, remove or
     * clear must touch all three together.
     */
    ArrayList<String> fileNames, fileDates, fileSizes;

    /**
     * Root of external storage, read once when the fragment is constructed; every file path is
     * this joined with subDirectory and a bare file name.
     */
    String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Holds the "sort" key, which loadFiles sets to one of "dateAsc", "dateDesc", "nameAsc" or
     * "nameDesc"; a missing key is read as "dateDesc".
     */
    private SharedPreferences prefs;
    private InterstitialAd interstitialAd;
    private Boolean adShown = false;
    private boolean inForeground;

    //if this is true, the Ads will be loaded
    private Boolean adsEnabled = true;

    private boolean sortEnabled = true;

    private boolean visible = true;

    /**
     * Has slashes at both ends, so basePath + subDirectory + name forms a full path, and the same
     * prefix can be stripped from a listed path to leave the bare name.
     */
    private String subDirectory = "/texttopdf/";

    public DownloadsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }

        // Opened here because onCreateView reads the stored sort order through these preferences,
        // and onCreate runs before it.
        prefs = getActivity().getSharedPreferences(
                "p", Context.MODE_PRIVATE);
    }

    /**
     * Sends a new ad request; interstitialAd exists only after onCreateView has built it, which
     * happens only when adsEnabled is true.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Toolbar
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        // The toolbar belongs to the host activity, so its title is set again each time this view
        // is created.
        toolbar.setTitle("Downloads");

        //Inflate
        View view = inflater.inflate(R.layout.fragment_download_fragments, container, false);

        //ads
        if (adsEnabled) {
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getString(R.string.inters_ad_unit_id));

            // The listener's onAdClosed callback calls loadAd again, so a new request follows each time
            // it fires.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadAd();
                }
            });

            loadAd();
        }

        //Recycler View
        recyclerView = view.findViewById(R.id.listDwnld);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        sortNameLayout = view.findViewById(R.id.layoutSortName);
        sortDateLayout = view.findViewById(R.id.layoutSortDate);
        nameArrow = view.findViewById(R.id.imageArraowName);
        dateArrow = view.findViewById(R.id.imageArrowDate);

        // Starting header colors; the loadFiles call at the end of this method repaints them to
        // match the stored order.
        sortNameLayout.setBackgroundColor(Color.WHITE);
        sortDateLayout.setBackgroundColor(Color.LTGRAY);

        sortNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sortNameLayout.setBackgroundColor(Color.LTGRAY);
                sortDateLayout.setBackgroundColor(Color.WHITE);

                Collections.sort(fileNames, String.CASE_INSENSITIVE_ORDER);

                downloadDir = new File(basePath + subDirectory);
                // Toggles name order: stored "nameAsc" switches to descending, and any other
                // stored order, including a date order, starts ascending.
                if (prefs.getString("sort", "dateDesc").equals("nameAsc")) {
                    loadFiles("nameDesc");
                } else {
                    loadFiles("nameAsc");
                }

            }
        });


        sortDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored "dateAsc" switches to newest first, and any other stored order, including
                // a name order, switches to oldest first.
                if (prefs.getString("sort", "dateDesc").equals("dateAsc")) {
                    loadFiles("dateDesc");
                } else {
                    loadFiles("dateAsc");
                }

            }
        });


        downloadDir = new File(basePath + subDirectory);
        // The lists must exist before loadFiles runs, because it clears them before filling them.
        fileNames = new ArrayList<>();
        fileDates = new ArrayList<>();
        fileSizes = new ArrayList<>();


        // Restores the last order the user chose, or newest first when none has been saved.
        loadFiles((prefs.getString("sort", "dateDesc")));


        return view;
    }


    /**
     * exp is the floor of the base-unit logarithm of num and picks the prefix letter. With si,
     * 1500000 gives log ≈ 2.06, so exp is 2 and the prefix is "M", and 1500000 / 1000² prints as
     * "1.5 MB". In binary mode 2048 gives "2.0 KiB", and values below one unit print as whole
     * bytes, such as "999 B". String.format uses the default locale, so the decimal mark can be a
     * comma.
     */
    public static String formatFileSize(long num, boolean si) {
        int unit = si ? 1000 : 1024;
        if (num < unit) return num + " B";
        int exp = (int) (Math.log(num) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", num / Math.pow(unit, exp), pre);
    }

    @Override
    public void onFileClick(int position) {
        // The name and the index are both passed on, so the dialog's delete and rename can update
        // the same row in the parallel lists.
        showFileDialog(fileNames.get(position), position);
    }


    // ----------------------------------SORT FILE-----------------------------
    public void loadFiles(String sortValue) {
        // All three lists are emptied first so a reload never mixes old and new rows.
        fileNames.clear();
        fileDates.clear();
        fileSizes.clear();


        // list() returns null when the folder is missing or can't be read; then no rows are added
        // and the stored sort key is left unchanged.
        if (downloadDir.list() != null) {
            File[] files = downloadDir.listFiles();

            // Each branch sorts the array, paints the headers and the matching arrow, and stores
            // its own key, so the preference names the order on screen. Any value not matched here
            // falls to the last branch, which sorts newest first.
            if (sortValue.equals("dateAsc")) {
                // Oldest first. The times are compared explicitly rather than subtracted, because
                // the difference of two longs can't be returned as an int.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File object1, File object2) {
                        if (object1.lastModified() < object2.lastModified()) {
                            return -1;
                        } else if (object1.lastModified() > object2.lastModified()) {
                            return +1;
                        } else {
                            return 0;
                        }
                    }
                });
                sortNameLayout.setBackgroundColor(Color.WHITE);
                sortDateLayout.setBackgroundColor(Color.LTGRAY);
                dateArrow.setBackgroundResource(R.drawable.ic_arrow_upward_black_24dp);
                prefs.edit().putString("sort", "dateAsc").commit();
            } else if (sortValue.equals("nameDesc")) {
                // Swapping the operands reverses name order, so names run from Z to A.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File object1, File object2) {
                        return compareFiles(object1, object2);
                    }

                    public int compareFiles(File object1, File object2) {
                        return object2.getName().compareTo(object1.getName());
                    }
                });
                sortNameLayout.setBackgroundColor(Color.LTGRAY);
                sortDateLayout.setBackgroundColor(Color.WHITE);
                nameArrow.setBackgroundResource(R.drawable.ic_arrow_downward_black_24dp);
                prefs.edit().putString("sort", "nameDesc").commit();
            } else if (sortValue.equals("nameAsc")) {
                // String.compareTo orders by UTF-16 code unit and is case-sensitive, so "Zeta.pdf"
                // sorts before "alpha.pdf".
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File object1, File object2) {
                        return compareFiles(object1, object2);
                    }

                    public int compareFiles(File object1, File object2) {
                        return object1.getName().compareTo(object2.getName());
                    }
                });
                sortNameLayout.setBackgroundColor(Color.LTGRAY);
                sortDateLayout.setBackgroundColor(Color.WHITE);
                nameArrow.setBackgroundResource(R.drawable.ic_arrow_upward_black_24dp);
                prefs.edit().putString("sort", "nameAsc").commit();
            } else {
                // Default order, newest first: the dateAsc comparison with the results reversed.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File object1, File object2) {
                        if (object1.lastModified() > object2.lastModified()) {
                            return -1;
                        } else if (object1.lastModified() < object2.lastModified()) {
                            return +1;
                        } else {
                            return 0;
                        }
                    }
                });
                sortNameLayout.setBackgroundColor(Color.WHITE);
                sortDateLayout.setBackgroundColor(Color.LTGRAY);
                dateArrow.setBackgroundResource(R.drawable.ic_arrow_downward_black_24dp);
                prefs.edit().putString("sort", "dateDesc").commit();
            }

            for (int i = 0; i < files.length; i++) {
                // File.toString gives the full path, and removing the folder prefix leaves the
                // bare name, so basePath + "/texttopdf/report.pdf" becomes "report.pdf".
                String fileName = files[i].toString().replace(basePath + subDirectory, "");

                File file = new File(basePath + subDirectory + fileName);

                fileNames.add(fileName.replace(basePath + subDirectory, ""));

                Date date = new Date(file.lastModified());
                // hh with a gives a 12-hour clock plus an AM/PM marker, with day and month names
                // in the default locale.
                DateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss a");
                fileDates.add(formatter.format(date));

                // Decimal units of 1000 are used, so a 1500-byte file shows as "1.5 kB".
                String fileSize = formatFileSize(file.length(), true);
                fileSizes.add(fileSize);
            }
            // A new adapter is built on every successful listing, but it is attached to the
            // RecyclerView only when at least one file was found.
            adapter = new FileAdapter(getActivity(), fileNames, fileDates, fileSizes, this);
            if (!fileNames.isEmpty()) {
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener interface; attaching to any other context
        // fails at once with a RuntimeException.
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
        // Cleared on detach so the fragment keeps no reference to the activity afterwards.
        listener = null;
    }

    /**
     * Builds the action dialog for one file, titled with its name. Open, share and delete act on
     * the path built from fileName, and position links a delete or rename back to the same row in
     * the lists.
     */
    void showFileDialog(final String fileName, final int position) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.custom, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(

                getActivity());
        // set title


        builder.setTitle(fileName);

        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                // Each dismiss in this dialog is guarded by isFinishing, so a dialog belonging to
                // a closing activity is not touched.
                if (!getActivity().isFinishing()) {
                    dialog.dismiss();
                }
            }
        });

        builder.setView(dialogView);

        // show() builds and displays the dialog at once. The buttons are then found in dialogView,
        // the view passed to setView, so their listeners take effect on the dialog already on
        // screen.
        final AlertDialog alertDialog = builder.show();
        Button okButton = dialogView.findViewById(R.id.okdialog);
        Button openButton = dialogView.findViewById(R.id.opendialog);
        Button shareButton = dialogView.findViewById(R.id.sharedialog);
        Button deleteButton = dialogView.findViewById(R.id.deletedialog);
        Button renameButton = dialogView.findViewById(R.id.renamedialog);

        // The shared layout's OK button is hidden and its rename button shown for the per-file
        // actions.
        okButton.setVisibility(View.GONE);
        renameButton.setVisibility(View.VISIBLE);

        // The interstitial is shown only when inForeground is true; onResume sets it to true and onPause
        // sets it to false.
        if (adsEnabled && inForeground) {
            // An ad is shown only if a load has already finished; otherwise the dialog opens
            // without one.
            if (interstitialAd.isLoaded()) {
                adShown = true;
                interstitialAd.show();
            }
        } else {
            Log.d("mIsInForegroundMode", inForeground + "");
        }


        openButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                File file = new File(basePath + subDirectory + fileName);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "application/pdf");

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(
                            getActivity());
                    dialog.setTitle("No Application Found");
                    dialog.setMessage("Download one from Android Market?");
                    dialog.setPositiveButton("Yes, Please",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    Intent marketIntent = new Intent(
                                            Intent.ACTION_VIEW);
                                    marketIntent.setData(Uri
                                            .parse("market://details?id=com.adobe.reader"));
                                    startActivity(marketIntent);

                                }
                            });

                    dialog.setNeutralButton("No, Thanks", null);
                    dialog.create().show();
                }


                // The file dialog closes whether or not a viewer was found.
                if (!getActivity().isFinishing()) {
                    alertDialog.dismiss();
                }

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                File file = new File(basePath + subDirectory + fileName);

                Uri uri = Uri.parse("file://" + file);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("application/pdf");
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(sendIntent, "Share via"));


                if (!getActivity().isFinishing()) {
                    alertDialog.dismiss();
                }

            }
        });

        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                renameFile(fileName, position);


                if (!getActivity().isFinishing()) {
                    alertDialog.dismiss();
                }

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                File file = new File(basePath + subDirectory + fileName);

                // Once the file is gone, the same index is removed from all three lists to keep
                // them parallel. The file list is not reloaded.
                if (file.delete()) {
                    fileNames.remove(position);
                    fileDates.remove(position);
                    fileSizes.remove(position);

                    adapter.notifyDataSetChanged();
                }


                if (!getActivity().isFinishing()) {
                    alertDialog.dismiss();
                }

            }
        });


        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Returning false leaves every key, including Back, to the default handling.
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });


    }

    /**
     * Asks for a new base name, then renames the file in the same folder to that name plus ".pdf".
     * It updates the matching row in place instead of reloading the folder.
     */
    private void renameFile(final String fileName, final int position) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.popup_view, null);


        AlertDialog.Builder builder = new AlertDialog.Builder(

                getActivity());

        builder.setTitle("Rename File");

        final EditText renameText = dialogView.findViewById(R.id.renametext);
        // Shows the name without its last extension, so "notes.v2.pdf" becomes "notes.v2". A name
        // without a dot is shown whole.
        int dot = fileName.lastIndexOf(".");
        renameText.setText(dot < 0 ? fileName : fileName.substring(0, dot));
        // Places the cursor after the prefilled name.
        renameText.setSelection(renameText.getText().length());
        builder.setPositiveButton("RENAME", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                final String newName = renameText.getText().toString();

                // A positive button set through the Builder closes the dialog after this handler
                // returns, so an empty name ends the rename with only a message.
                if (newName.equals("")) {
                    MainActivity.hideKeyboard(getActivity());
                    recyclerView.scrollToPosition(position);
                    Toast.makeText(getActivity(), "Must fill some name.", Toast.LENGTH_LONG).show();

                } else {

                    File from = new File(basePath + subDirectory + fileName);
                    // ".pdf" is always added. Entering "notes" for a file named "notes.pdf"
                    // therefore targets the file's own path, which the exists check below rejects.
                    File to = new File(basePath + subDirectory + newName + ".pdf");

                    if (to.exists()) {
                        try {
                            Toast.makeText(getActivity(), "File already exists.", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                        }
                        // renaming onto an existing file would overwrite it
                        MainActivity.hideKeyboard(getActivity());
                        return;
                    }

                    // renameTo reports failure by returning false rather than throwing, so the
                    // result must be checked.
                    boolean success = from.renameTo(to);

                    MainActivity.hideKeyboard(getActivity());

                    if (!success) {
                        Toast.makeText(getActivity(), "Couldn't rename file!", Toast.LENGTH_LONG).show();

                    } else {
                        if (!getActivity().isFinishing()) {
                            dialog.dismiss();
                        }
                        // Only the name list changes; the date and size lists keep the values read
                        // at the last load.
                        fileNames.set(position, (newName + ".pdf"));
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(position);
                        Toast.makeText(getActivity(), "File renamed successfully!", Toast.LENGTH_SHORT).show();
                    }


                }
            }
        });

        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                if (!getActivity().isFinishing()) {
                    dialog.dismiss();
                }
            }
        });

        builder.setView(dialogView);

        builder.show();


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the download_filter menu; onOptionsItemSelected handles none of its items and
        // passes every selection to the base class.
        inflater.inflate(R.menu.download_filter, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // inForeground is true only between onResume and onPause, and it controls whether
        // showFileDialog may show the interstitial.
        inForeground = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        inForeground = false;
    }


    /**
     * Has no methods; onAttach only checks that the host activity implements it.
     */
    public interface OnFragmentInteractionListener {

    }
}
