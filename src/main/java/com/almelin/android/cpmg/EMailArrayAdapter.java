/*
 * Binds EMailItem rows to the list: each row shows the subject, then the sent date and the size in
 * kilobytes. The adapter holds the same list it gave to ArrayAdapter, and addAll appends to it;
 * callers must call notifyDataSetChanged afterwards for the list to redraw.
 */
package com.almelin.android.cpmg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

public class EMailArrayAdapter extends ArrayAdapter<EMailItem> {
   
   protected Context c;
   protected int id;
   protected List<EMailItem> items;
   
   public EMailArrayAdapter(Context context, int textViewResourceId, List<EMailItem> objects) {
           super(context, textViewResourceId, objects);
           c = context;
           id = textViewResourceId;
           items = objects;
   }

   /**
    * Reads the backing list directly, so an index outside it throws.
    */
   public EMailItem getItem(int i){
	   return items.get(i);
   }
   
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
           View v = convertView;
           // Inflates a row only when there is no recycled view to reuse.
           if (v == null) {
               LayoutInflater vi = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
               v = vi.inflate(id, null);
           }
           EMailItem o = items.get(position);
           if (o != null) {
                   TextView t1 = (TextView) v.findViewById(R.id.TextView01);
                   TextView t2 = (TextView) v.findViewById(R.id.TextView02);
                   
                   DecimalFormat formatter = (DecimalFormat)DecimalFormat.getInstance();
                   formatter.setMaximumFractionDigits(1);
                   formatter.setMinimumFractionDigits(0);
                   
                   // Size is divided by 1000 and shown with at most one decimal place: 1536
                   // becomes "1.5", 2000 becomes "2".
                   String s = formatter.format(o.getSize() / 1000d);
                   
                   String dateString = "";
                   // A missing sent date leaves an empty string, so the row then starts with " -
                   // ".
                   if(o.getDate() != null){
                	   dateString = o.getDate().toLocaleString();
                   }
                                      
                   if(t1!=null)
                         t1.setText(o.getSubject());
                   if(t2!=null)
                           t2.setText(dateString + " - " + s + "K");
           }
           return v;
   }
   
   public void addAll(List<EMailItem> objects){
	   items.addAll(objects);
   }
}
