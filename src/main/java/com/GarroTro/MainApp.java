package com.GarroTro;

import android.app.Application;

import com.GarroTro.model.ObjectBoxModel;

import io.objectbox.BoxStore;

/**
 * The app's Application: opens the notes store in the app's files folder once, for all screens.
 */
public class MainApp extends Application {
    private BoxStore boxStore;

    @Override
    public void onCreate() {
        super.onCreate();
        boxStore = ObjectBoxModel.builder().androidContext(this).build();
    }

    public BoxStore getBoxStore() {
        return boxStore;
    }
}
