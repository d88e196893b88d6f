/*
 * Shows one day's route of the device stored as "didpref" and moves a marker along it. When the
 * map is ready, and again each time a date is picked, loadRoute requests that day's history.
 * getRouteTask stops any playback, clears the map and the lists, draws the route as a polyline and
 * puts the marker on its first point. The play button starts or stops a Handler loop in which
 * mover moves the marker one point each STEP_MS and shows that point's text. points, times, step,
 * playing and marker are shared by these parts, all on the main thread.
 */
package com.belrevik.livenewst.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.util.Apputils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Replays the route of the vehicle in "didpref" on a day the user picks, on the map. */
public class Playback extends BaseFragment implements OnMapReadyCallback {

    /**
     * Delay between two points in milliseconds; a 120-point day replays in about a minute.
     */
    private static final long STEP_MS = 500;

    private Context contfrggrech;
    private GoogleMap mMap;
    private Marker marker;
    private EditText edtPlayDate;
    private Button btnPlay;
    private TextView txtPlayInfo;
    private final List<LatLng> points = new ArrayList<>();
    /**
     * mover and onPostExecute read times at the same index as points.
     */
    private final List<String> times = new ArrayList<>();
    /**
     * Index of the next point mover will show; it equals points.size() once the last point has
     * been shown.
     */
    private int step;
    /**
     * Checked by mover, so a run that is already posted stops itself after a pause, a reload or
     * onDestroyView.
     */
    private boolean playing;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable mover = new Runnable() {
        @Override
        public void run() {
            // marker is null while a route is loading and when the day had no points.
            if (!playing || marker == null) {
                return;
            }
            // At the end, playback stops and the label resets; the next Play starts again from 0.
            if (step >= points.size()) {
                playing = false;
                btnPlay.setText("Play");
                return;
            }
            marker.setPosition(points.get(step));
            txtPlayInfo.setText(times.get(step));
            step++;
            // Reposts itself; the loop ends only through removeCallbacks or the checks above.
            handler.postDelayed(this, STEP_MS);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.playback, container, false);
        contfrggrech = HomeActivity.contMain;
        HomeActivity.textViewToolBarTitle.setText("Playback");
        edtPlayDate = rootView.findViewById(R.id.edtPlayDate);
        btnPlay = rootView.findViewById(R.id.btnPlay);
        txtPlayInfo = rootView.findViewById(R.id.txtPlayInfo);
        edtPlayDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
        edtPlayDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cc = Calendar.getInstance();
                new DatePickerDialog(contfrggrech, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        edtPlayDate.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
                        // Before the map is ready only the text is set, because onMapReady loads
                        // the route itself.
                        if (mMap != null) {
                            loadRoute();
                        }
                    }
                }, cc.get(Calendar.YEAR), cc.get(Calendar.MONTH), cc.get(Calendar.DATE)).show();
            }
        });
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playing = !playing;
                btnPlay.setText(playing ? "Pause" : "Play");
                if (playing) {
                    // After a finished replay step equals the size, so it is reset and Play
                    // replays from the start.
                    if (step >= points.size()) {
                        step = 0;
                    }
                    // post rather than postDelayed, so the first move happens at once.
                    handler.post(mover);
                } else {
                    // Pausing keeps step, so Play resumes from the same point.
                    handler.removeCallbacks(mover);
                }
            }
        });
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapPlayback)).getMapAsync(this);
        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        loadRoute();
    }

    @Override
    public void onDestroyView() {
        // Stops the loop, so mover does not touch the marker or views after the view is gone.
        playing = false;
        handler.removeCallbacks(mover);
        super.onDestroyView();
    }

    private void loadRoute() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
        String day = edtPlayDate.getText().toString().trim();
        // The picked day fills both the start and the end placeholders, the device comes from
        // preferences, and <min> is set to 1.
        String parameter = Apputils.history_report1.replaceAll("<sdt>", URLEncoder.encode(day))
                .replaceAll("<edt>", URLEncoder.encode(day))
                .replaceAll("<did>", URLEncoder.encode(sharedPrefs.getString("didpref", "")))
                .replaceAll("<min>", "1");
        new getRouteTask().execute(Apputils.serverUrl(contfrggrech) + parameter);
    }

    private class getRouteTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return CustomHttpClient.executeHttpGetOrEmpty(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Reset before parsing, so a new date never continues the old replay or keeps its
            // points.
            playing = false;
            handler.removeCallbacks(mover);
            btnPlay.setText("Play");
            points.clear();
            times.clear();
            step = 0;
            // mMap.clear below removes the old marker; null keeps mover idle until a new marker
            // exists.
            marker = null;
            mMap.clear();
            try {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.getJSONObject(i);
                    // Coordinates arrive as strings and are parsed here. A bad record ends the
                    // loop in the catch but keeps the points read before it, so a partial route is
                    // still drawn.
                    points.add(new LatLng(Double.parseDouble(jo.getString("latitute")), Double.parseDouble(jo.getString("Langitude"))));
                    times.add(jo.getString("date") + "  " + jo.getString("speed") + " KM/H");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Covers an empty array as well as the "" of a failed request.
            if (points.isEmpty()) {
                txtPlayInfo.setText("");
                Toast.makeText(contfrggrech, "Data Not Available", Toast.LENGTH_LONG).show();
                return;
            }
            mMap.addPolyline(new PolylineOptions().add(points.toArray(new LatLng[0])).width(5).color(Color.BLUE).geodesic(true));
            marker = mMap.addMarker(new MarkerOptions().position(points.get(0)).title("Playback"));
            txtPlayInfo.setText(times.get(0));
            // Zooms to level 15 on the first point over one second.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 15), 1000, null);
        }
    }
}
