/*
 * String spinner adapter in which both the closed view and each dropdown entry inflate
 * template_spinnertitle and show the string at that position. ArrayAdapter and data refer to the
 * same list, so getCount and the labels stay in step when the adapter's add or remove methods are
 * used.
 */
package com.belrevik.livenewst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrevik.livenewst.R;

import java.util.List;

public class TemplateAdapter extends ArrayAdapter<String> {
	
	    private Context activity;
	    private List<String> data;
	    LayoutInflater inflater;   
	    private String TAG = "TemplateAdapter";
	    
	    
	    public TemplateAdapter(Context someactivity,int textViewResourceId, List<String> objects) {
	        super(someactivity, textViewResourceId, objects);
	        activity = someactivity;
		     data=objects;
	        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   	    
	    }
	    @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
	        return getCustomView(position, convertView, parent);
	    }
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	 // Inflates a new view each time instead of reusing convertView.
	    	 View v = inflater.inflate(R.layout.template_spinnertitle, parent, false);
		     TextView label=(TextView)v.findViewById(R.id.spinnerTargetttl);
		     String tempValues =  data.get(position);
		     label.setText(tempValues);
	        return v;
	    
	    }
	    /**
	     * Identical to getView, so the dropdown and the closed spinner share one look.
	     */
	    public View getCustomView(int position, View convertView, ViewGroup parent) {
	      
	       View row = inflater.inflate(R.layout.template_spinnertitle, parent, false);
	       String tempValues = data.get(position); 
	       TextView label = (TextView)row.findViewById(R.id.spinnerTargetttl);
	       label.setText(tempValues);
	      return row;
	    }
	}
