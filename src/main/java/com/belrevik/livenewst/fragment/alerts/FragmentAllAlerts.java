/*
 * Builds a Reports menu screen with three tappable rows for digital, overstay and max-speed
 * alerts, and sets the shared toolbar title and page position when its view is created. Each row
 * click swaps the activity's content frame to one of three fragment instances held statically by
 * HomeActivity, pushing the change onto the back stack.
 */
package com.belrevik.livenewst.fragment.alerts;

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
import com.belrevik.livenewst.fragment.BaseFragment;
import com.belrevik.livenewst.util.Apputils;

public class FragmentAllAlerts extends BaseFragment {

    private View rootView;

    private Context contfrgreport;

    private LinearLayout reportlinlaydigital ;

    private LinearLayout reportlinlayoverstay ;

    private LinearLayout reportlinlaymaxspeed ;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_allalerts, container, false);
        // Kept so the click handlers can reach the fragment manager; they cast it to
        // FragmentActivity, so the container must belong to one.
        contfrgreport = container.getContext();

        // Writes the shared static page position, marking this screen as position 2.
        Apputils.pagepos = 2;

        HomeActivity.textViewToolBarTitle.setText("Reports");

        initComponent();

        return rootView;
    }


    /**
     * Must run after rootView is inflated in onCreateView, since it looks up the three rows inside
     * that view.
     */
    private void initComponent() {

        reportlinlaydigital = (LinearLayout) rootView.findViewById(R.id.reportlinlaydigital);
        reportlinlayoverstay = (LinearLayout) rootView.findViewById(R.id.reportlinlayoverstay);
        reportlinlaymaxspeed = (LinearLayout) rootView.findViewById(R.id.reportlinlaymaxspeed);

        reportlinlaydigital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The replace removes whatever fragment is in content_frame, and addToBackStack
                // lets Back return to this menu. The back stack entry is named from the target
                // fragment's string form.
                FragmentTransaction ft = ((FragmentActivity) contfrgreport).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, HomeActivity.fragmentAllDigitalalrts);
                ft.addToBackStack(String.valueOf(HomeActivity.fragmentAllDigitalalrts));
                ft.commit();
            }
        });

        reportlinlayoverstay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentTransaction ft = ((FragmentActivity) contfrgreport).getSupportFragmentManager().beginTransaction();
                // Same pattern as the digital row, targeting the overstay fragment instance.
                ft.replace(R.id.content_frame, HomeActivity.fragmentAllOverstayalrts);
                ft.addToBackStack(String.valueOf(HomeActivity.fragmentAllOverstayalrts));
                ft.commit();
            }
        });

        reportlinlaymaxspeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentTransaction ft = ((FragmentActivity) contfrgreport).getSupportFragmentManager().beginTransaction();
                // Same pattern again, targeting the max-speed fragment instance.
                ft.replace(R.id.content_frame, HomeActivity.fragmentAllMaxalrts);
                ft.addToBackStack(String.valueOf(HomeActivity.fragmentAllMaxalrts));
                ft.commit();
            }
        });


    }

}
