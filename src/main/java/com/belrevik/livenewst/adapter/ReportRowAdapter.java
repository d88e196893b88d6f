package com.belrevik.livenewst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrevik.livenewst.R;

import java.util.List;

/** Shows rows of a report or record list with the four texts of report_history_listitem. */
public class ReportRowAdapter extends BaseAdapter {

    public interface Texts {
        String[] texts(Object row);
    }

    private static final int[] IDS = {R.id.tv_runningValue, R.id.textspeedmax, R.id.textdrivernm, R.id.textcontact};

    private final Context context;
    private final List<Object> rows;
    private final Texts texts;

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
        String[] t = texts.texts(rows.get(position));
        for (int i = 0; i < IDS.length; i++) {
            ((TextView) view.findViewById(IDS[i])).setText(t[i]);
        }
        return view;
    }
}
