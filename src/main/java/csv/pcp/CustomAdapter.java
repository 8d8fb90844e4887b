/*
 * Fills a list of rows with a label and a send button each. Labels come from the list the caller
 * passes in, while each row's PCPData is looked up through the static listStatus at the same
 * position, so both lists must stay aligned. The button's text depends on the global service mode,
 * Status_frag2.MSG_TYPE and the entry's status. A click sends a message with the entry's next
 * command through Global.TH_GCMSend and marks the entry as responded.
 */
package csv.pcp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter implements ListAdapter {

     /**
      * Static and shared: holds the keys into PCPMap.pcpData, one for each row, in the same order
      * as the row labels.
      */
     public static ArrayList<String> listStatus = new ArrayList<String>();
     private ArrayList<String>  list = new ArrayList<String>();
     private Context context;

     public CustomAdapter(ArrayList<String>  list, Context context) {
          this.list = list;
          this.context = context;
     }

     @Override
     public int getCount() {
          return list.size();
     }

     @Override
     public Object getItem(int pos) {
          return list.get(pos);
     }

     @Override
     public long getItemId(int pos) {
          return 0;
     }


     @Override
     public View getView(final int position, View convertView, ViewGroup parent) {
          // inflate the layout for each list row
          View view = convertView;
          // Needs listStatus to hold at least position+1 keys whose entries exist in
          // PCPMap.pcpData.
          final PCPData val = (PCPData) PCPMap.pcpData.get(listStatus.get(position));


          if (view == null) {
               LayoutInflater layoutInflater = (LayoutInflater) context
                      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
               view = layoutInflater.inflate(R.layout.row, null);
          }

          // Row shading is set for every position, so a recycled view takes its new row's colour.
          if(position%2 == 0)
               view.setBackgroundColor(Color.GRAY);
          else
               view.setBackgroundColor(Color.LTGRAY);

          TextView  listItemText;



          // get the TextView and then set the text (item name)
          listItemText = (TextView) view.findViewById(R.id.list_item_string);


          listItemText.setText(list.get(position));
          final Button sendBtn = (Button) view.findViewById(R.id.send_btn);

          // Order of checks: service mode 1 with MSG_TYPE 3 hides the button, an entry whose
          // status is already true shows "<-", MSG_TYPE 0 asks to send a request, and MSG_TYPE 1
          // or 2 asks to confirm.
          if (Global.MYSERVICE == 1 && Status_frag2.MSG_TYPE==3)
                    sendBtn.setVisibility(View.GONE);
          else if (val.getStatus() == true)
               sendBtn.setText("<-");
          else if (Status_frag2.MSG_TYPE == 0)
               sendBtn.setText("Send Request");
          else if (Status_frag2.MSG_TYPE == 1)
               sendBtn.setText("Confirm");
          else if (Status_frag2.MSG_TYPE == 2)
               sendBtn.setText("Confirm");





          sendBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                    // The entry is looked up again at click time, so the click acts on whatever
                    // key sits at this position when it is pressed.
                    final PCPData val = (PCPData) PCPMap.pcpData.get(listStatus.get(position));
                    if(val.getStatus() == false){

                         // Sends the command one above the entry's own, so an entry with CMD 0
                         // triggers a message with command 1.
                         Global.TH_GCMSend(val.CMD+1 , listStatus.get(position));
                         val.setRespond(true);
                         Button btn = (Button) v.findViewById(R.id.send_btn);
                         btn.setText("<-");
                    }
                    else {
                         Global.showToast(" already Sent.... " , 0);

                    }
               }
          });

          return view;
     }
}
