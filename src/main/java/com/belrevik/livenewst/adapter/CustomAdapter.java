/*
 * Spinner adapter that shows each ModelClassDeviceNameAll item by its getDname text. The closed
 * spinner reuses the view built by ArrayAdapter and restyles it. The dropdown inflates a new
 * spinnerwhite row for each entry. The list given to super is the same object kept in data, so
 * items added or removed through the adapter also appear in data.
 */
package com.belrevik.livenewst.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.model.ModelClassDeviceNameAll;

import java.util.List;

public class CustomAdapter  extends ArrayAdapter<ModelClassDeviceNameAll> {
	
		private Context activity;
	    private List<ModelClassDeviceNameAll> data;
	    LayoutInflater inflater;   
	  
	    
	    public CustomAdapter(Context configureServer, int resource, List<ModelClassDeviceNameAll> objects) {
	        super(configureServer, resource, objects);
	        activity = configureServer;
	        data = objects;
	       
	        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   
	      
	    }
	    @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
	        return getCustomView(position, convertView, parent);
	    }
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	
	        // The cast only holds if the constructor's resource layout is a plain TextView. The
	        // setText below replaces the toString text that ArrayAdapter bound.
	        TextView v = (TextView)super.getView(position, convertView, parent);
	        v.setMaxWidth(110);
	        v.setPadding(0, 5, 0, 5);
	        v.setTextColor(Color.parseColor("#000000"));
	        v.setText(data.get(position).getDname());
	 
	     
	        return v;
	    
	    }
	    public View getCustomView(int position, View convertView, ViewGroup parent) {
	      
	       // convertView is ignored, so every dropdown entry inflates a fresh row. attachToRoot is
	       // false, so parent only supplies layout params.
	       View row = inflater.inflate(R.layout.spinnerwhite, parent, false);
	       String tempValues = data.get(position).getDname();
	       TextView label = (TextView)row.findViewById(R.id.spinnerTarget);
	       label.setText(tempValues);
	       
	      return row;
	    }
	}
