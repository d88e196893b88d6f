/*
 * List adapter that renders GcmMessage objects into list_row views, filling in title, message and
 * arrival time. Consecutive rows alternate between two background drawables.
 */
package com.belrevik.livenewst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.model.GcmMessage;

import java.util.LinkedList;
import java.util.List;

public class LazyAdapter extends BaseAdapter {
    
    private Context activity;
	 private List<GcmMessage> data;
     /**
      * Static, so one inflater is shared by every instance. Each new LazyAdapter overwrites it
      * with one from its own context.
      */
     private static LayoutInflater inflater=null;
     private String adaptview="";
    
     public LazyAdapter(Context contfrggcminbox, LinkedList<GcmMessage> d,String adap) {
        activity = contfrggcminbox;
        data=d;
        adaptview=adap;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     
      
    }

    /**
     * Read straight from the list given to the constructor. That list is held by reference, so
     * later changes show once the adapter is notified.
     */
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the GcmMessage at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
  
    
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field and the background must be set on each call. The
        // background is chosen in both branches so a reused row never keeps the previous row's
        // shade.
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_row, null);
        
        LinearLayout rellay_listrow=(LinearLayout)vi.findViewById(R.id.rellay_listrow);
        TextView titleTV = (TextView)vi.findViewById(R.id.titleTxt);
        TextView messageTV = (TextView)vi.findViewById(R.id.messageTxt);
        TextView dateTimeTV=(TextView)vi.findViewById(R.id.arrivedTime);
        // The list is a LinkedList, so get(position) walks the nodes and costs time linear in
        // position.
        GcmMessage message = data.get(position);
        titleTV.setText(message.getTitle());
        messageTV.setText(message.getMessage());
        // The empty-string concatenation turns getDateTime into text whatever type it returns.
        dateTimeTV.setText(""+message.getDateTime());
        // alternate row backgrounds
        if(position%2==1)
			rellay_listrow.setBackgroundResource(R.drawable.list_selectortwo);
        else
        	rellay_listrow.setBackgroundResource(R.drawable.list_selector);
        return vi;
    }
}
