/*
 * Shows the about screen. It sets the host toolbar title, inflates the about layout, and wires an
 * image to open a social page. The page opens in its own app when one can handle the app URI, and
 * otherwise in the browser. Optional string arguments under two keys are read into fields during
 * creation.
 */
package com.GarroTro.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.GarroTro.R;

/**
 * A simple fragment subclass showing the about screen.
 */
public class AboutFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String paramOne;
    private String paramTwo;


    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this fragment add or change items in the host's options menu.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            paramOne = getArguments().getString(ARG_PARAM1);
            paramTwo = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public  View onCreateView( LayoutInflater inflater,  ViewGroup container,
                               Bundle savedInstanceState) {

        // Relies on the host activity's layout having a view with id toolbar; without it, setTitle
        // throws a NullPointerException.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("About");
        // Inflate the layout for this fragment
        final  View view = inflater.inflate(R.layout.about, container, false);
        ImageView facebook = view.findViewById(R.id.facebook);

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example of the fallback: when queryIntentActivities returns an empty list for
                // the app URI, the intent's data is switched to the web URL before launch.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // page url for the browser
                String likeUrl = "https://www.facebook.com/examplepage/";
                // page url for the Facebook app
                intent.setData(Uri.parse("fb://page/123456789012345"));
                // fall back to the browser when no app can open the page
                if (getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0)
                    intent.setData(Uri.parse(likeUrl));
                // Launches whichever target was chosen above; MATCH_DEFAULT_ONLY limits the check
                // to activities that accept the default category, which is what startActivity
                // uses.
                startActivity(intent);
            }
        });

        return view;
    }

}
