/*
 * Turns a JSON array string from the server into row objects through a caller-given Row reader,
 * and shows them in a ListView through a caller-given Texts mapper. fill clears and refills the
 * caller's own list and hands that same list object to a new adapter, so the screen and the
 * adapter share it. Any failure of the parse or of the reader empties the list rather than showing
 * part of the array. An empty result also shows a toast. getView inflates one row layout per call
 * and writes texts()[i] into the view with IDS[i].
 */
package com.belrevik.livenewst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevik.livenewst.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** Shows rows of a report or record list with the four texts of report_history_listitem. */
public class ReportRowAdapter extends BaseAdapter {

    /**
     * Maps one row object to its texts; the array needs at least as many entries as IDS has, in
     * IDS order.
     */
    public interface Texts {
        String[] texts(Object row);
    }

    /**
     * Builds one row object from one element of the array; an exception here discards every row
     * read so far.
     */
    public interface Row {
        Object row(JSONObject jo) throws Exception;
    }

    /**
     * Order matters: getView writes the i-th string of Texts into the view with the i-th id.
     */
    private static final int[] IDS = {R.id.tv_runningValue, R.id.textspeedmax, R.id.textdrivernm, R.id.textcontact};

    private final Context context;
    private final List<Object> rows;
    private final Texts texts;

    /** Reads the server's JSON array into rows and lists them, or says that there are none. */
    public static void fill(Context context, ListView list, List<Object> rows, String result, Row row, Texts texts) {
        // Clearing first means a reload never keeps rows from the previous answer.
        rows.clear();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                rows.add(row.row(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Cleared again so that a failure midway leaves no rows: if the third of five objects
            // fails, the two already read are dropped too.
            rows.clear();
        }
        // Also reached for "[]" and for the "" that executeHttpGetOrEmpty returns on failure,
        // since new JSONArray("") throws.
        if (rows.isEmpty()) {
            Toast.makeText(context, "Data Not Available", Toast.LENGTH_LONG).show();
        }
        // A new adapter is set even when the list is empty, so old rows disappear from the screen.
        list.setAdapter(new ReportRowAdapter(context, rows, texts));
    }

    public ReportRowAdapter(Context context, List<Object> rows, Texts texts) {
        this.context = context;
        this.rows = rows;
        this.texts = texts;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.report_history_listitem, parent, false);
        // texts is asked on every call, so it maps the row as it is when the row is drawn.
        String[] t = texts.texts(rows.get(position));
        for (int i = 0; i < IDS.length; i++) {
            ((TextView) view.findViewById(IDS[i])).setText(t[i]);
        }
        return view;
    }
}
