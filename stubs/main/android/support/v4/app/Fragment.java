// Stand-in for the Android support library's Fragment: a framework fragment (android.app.Fragment)
// that hands the framework's lifecycle calls on to the shrunk members the app overrides.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    // onAttach
    public void a(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    // onCreate
    public void a(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    // onCreateView
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        v();
    }

    // onResume
    public void v() {
    }

    @Override
    public void onPause() {
        super.onPause();
        w();
    }

    // onPause
    public void w() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        f();
    }

    // onDestroyView
    public void f() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        x();
    }

    // onDestroy
    public void x() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        d();
    }

    // onDetach
    public void d() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        a(menu, inflater);
    }

    // onCreateOptionsMenu
    public void a(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    // onOptionsItemSelected
    public boolean a(MenuItem item) {
        return false;
    }

    // setHasOptionsMenu
    public void d(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    // setArguments
    public void g(Bundle args) {
        setArguments(args);
    }

    // getArguments
    public Bundle i() {
        return getArguments();
    }

    // getContext
    public Context k() {
        return getContext();
    }

    // getActivity
    public Activity m() {
        return getActivity();
    }

    // getFragmentManager
    public n o() {
        return new n(getFragmentManager());
    }

    // getString
    public String a(int resId) {
        return getString(resId);
    }

    // startActivity
    public void a(Intent intent) {
        startActivity(intent);
    }
}
