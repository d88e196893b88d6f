/*
 * Base activity that binds its views, including the toolbar title, with ButterKnife and swaps
 * fragments into a container, with or without slide animations.
 */
package com.belrevik.livenewst.activity;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belrevik.livenewst.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class BaseNavigationActivity extends AppCompatActivity {

    @BindView(R.id.textViewToolBarTitle)
    TextView textViewToolBarTitle;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding has to follow super.setContentView, because the @BindView fields are looked up
        // in the layout that call has just inflated.
        ButterKnife.bind(this);
    }

    protected void replaceFragment(Fragment mFragment, int id, String tag) {
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        mTransaction.replace(id, mFragment, tag);
        mTransaction.commit();
    }

    protected void replaceFragment1(Fragment mFragment, int id, String tag) {
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        // Set before replace, because custom animations apply only to operations added to the
        // transaction after this call.
        mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        mTransaction.replace(id, mFragment, tag);
        mTransaction.commit();
    }
}
