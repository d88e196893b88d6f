/*
 * Shows the app name and the version name read from the package manager, and sets the toolbar
 * title.
 */
package com.belrevik.livenewst.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.util.Apputils;

public class FragmentAbout extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        Apputils.pagepos = 2;
        HomeActivity.textViewToolBarTitle.setText("About Us");
        // Stays empty if the package lookup fails, so the text then reads just "Version ".
        String version = "";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) rootView.findViewById(R.id.txtAppName)).setText(getString(R.string.app_name));
        ((TextView) rootView.findViewById(R.id.txtVersion)).setText("Version " + version);
        return rootView;
    }
}
