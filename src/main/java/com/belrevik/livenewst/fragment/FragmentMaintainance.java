/*
 * Shows a "Reports" menu screen whose two rows each swap the activity's content frame for a
 * different report fragment. onCreateView inflates the layout, records page position 2, retitles
 * the shared toolbar and then wires the row clicks, so the rows exist before listeners are
 * attached. Both targets are single fragment instances held statically by HomeActivity, so
 * reopening a report reuses the same object rather than building a new one.
 */
package com.belrevik.livenewst.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.util.Apputils;

public class FragmentMaintainance extends BaseFragment {
    private View rootView;
    private Context contfrgreport;
    private LinearLayout reportlinlaydigital,reportlinlayoverstay;
    private Dialog dialog,dialogMaintain;


    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_maintaoinance, container, false);

        // The container's context is kept because the click handlers later cast it to
        // FragmentActivity to reach its fragment manager; a container hosted by any other context
        // would make those casts fail at click time.
        contfrgreport=container.getContext();
        Apputils.pagepos=2;
        HomeActivity.textViewToolBarTitle.setText("Reports");
        // Must run after rootView is inflated, since the row lookups search inside it.
        initComponent();
        return rootView;
    }


    private void initComponent() {

        reportlinlaydigital=(LinearLayout)rootView. findViewById(R.id.reportlinlaydigital);
        reportlinlayoverstay=(LinearLayout)rootView. findViewById(R.id.reportlinlayoverstay);

        reportlinlaydigital.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                FragmentTransaction ft = ((FragmentActivity)contfrgreport).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, HomeActivity.fragmentViewMaintainance);
                // The back stack entry is named with the fragment's toString value, and adding it
                // means the back button returns to this menu instead of leaving the activity.
                ft.addToBackStack(String.valueOf(HomeActivity.fragmentViewMaintainance));
                ft.commit();

            }
        });


        reportlinlayoverstay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                FragmentTransaction ft = ((FragmentActivity)contfrgreport).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, HomeActivity.fragmentExpiredMaintainance);
                ft.addToBackStack(String.valueOf(HomeActivity.fragmentExpiredMaintainance));
                ft.commit();

            }
        });


    }
}
