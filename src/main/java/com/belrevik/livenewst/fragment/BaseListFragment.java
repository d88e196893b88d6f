/*
 * Base for the server-backed list screens. onCreateView inflates the shared list layout, sets the
 * toolbar title and shows or hides the add button according to the subclass hooks. onResume then
 * builds the request URL and starts getListTask. The task shows a loading animation, downloads the
 * response off the main thread, and hands it to ReportRowAdapter.fill together with the rows list
 * and the subclass's row and texts hooks. Subclasses must supply title, path, row and texts, and
 * may supply addLabel and onAdd.
 */
package com.belrevik.livenewst.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.adapter.ReportRowAdapter;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.util.Apputils;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of the user's records from the server (alerts, maintenance), with an add control where the
 * records can be added to: the screens that FragmentAllAlerts and FragmentMaintainance open.
 */
public abstract class BaseListFragment extends BaseFragment {

    /**
     * Taken from HomeActivity.contMain rather than from this fragment, and used for preferences,
     * the server URL and animations; it is set in onCreateView, so onResume and the task depend on
     * that having run first.
     */
    protected Context contfrgreport;
    private ImageView imgAnimation;
    private ProgressBar pb_status;
    private ListView lvList;
    /**
     * The same list instance goes to ReportRowAdapter.fill on every load for the life of this
     * fragment.
     */
    protected final List<Object> rows = new ArrayList<>();

    protected abstract String title();

    /** The request path, its placeholder <mid> or <md> to be the manager id. */
    protected abstract String path();

    /**
     * Turns one JSON object of the response into a row model; the org.json getters throw when a
     * key is missing.
     */
    protected abstract Object row(JSONObject jo) throws Exception;

    /** The four texts of a row. */
    protected abstract String[] texts(Object row);

    /** What the add control does; null where the list has none. */
    protected String addLabel() {
        return null;
    }

    protected void onAdd() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recordlist, container, false);
        contfrgreport = HomeActivity.contMain;
        Apputils.pagepos = 2;
        HomeActivity.textViewToolBarTitle.setText(title());
        imgAnimation = rootView.findViewById(R.id.imgAnimation);
        pb_status = rootView.findViewById(R.id.pb_status);
        lvList = rootView.findViewById(R.id.lvList);
        Button btnAdd = rootView.findViewById(R.id.btnAdd);
        // addLabel() is called twice here, so an override must return the same value both times.
        if (addLabel() == null) {
            btnAdd.setVisibility(View.GONE);
        } else {
            btnAdd.setText(addLabel());
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdd();
                }
            });
        }
        return rootView;
    }

    /** Loads the list each time the screen shows, so a record added meanwhile is in it. */
    @Override
    public void onResume() {
        super.onResume();
        // An absent managerid becomes an empty string; encoding also turns any $ or backslash into
        // a percent escape, so replaceAll does not read them as group references.
        String mid = URLEncoder.encode(PreferenceManager.getDefaultSharedPreferences(contfrgreport).getString("managerid", ""));
        // Both placeholders are replaced, so the same code serves paths written with either form;
        // for example, path "x?mid=<mid>" with id 7 becomes the server URL followed by "x?mid=7".
        new getListTask().execute(Apputils.serverUrl(contfrgreport) + path().replaceAll("<mid>", mid).replaceAll("<md>", mid));
    }

    /**
     * Replaces the main content frame with the given fragment using the slide animations, without
     * adding the change to the back stack.
     */
    protected void openFragment(androidx.fragment.app.Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.content_frame, fragment).commit();
    }

    public class getListTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            imgAnimation.setVisibility(View.VISIBLE);
            imgAnimation.startAnimation(AnimationUtils.loadAnimation(contfrgreport, R.anim.dashboard_loading));
            pb_status.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            return CustomHttpClient.executeHttpGetOrEmpty(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);
            pb_status.setVisibility(View.GONE);
            ReportRowAdapter.fill(contfrgreport, lvList, rows, result, BaseListFragment.this::row, BaseListFragment.this::texts);
        }
    }
}
