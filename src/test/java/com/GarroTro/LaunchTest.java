package com.GarroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void launcherSettlesConsentAndOpensTheNotesList() {
        MainActivity main = launch();
        assertTrue(main.getFragmentManager().findFragmentByTag("NotesFragment") != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.noNotes).getVisibility());
    }
}
