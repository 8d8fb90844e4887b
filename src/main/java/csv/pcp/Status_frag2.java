/*
 * Shows one page of peers from PCPMap whose CMD equals MSG_TYPE. Status sets the static paging
 * fields and calls displayListView, which formats each matching entry according to its command. It
 * fills both the visible rows and CustomAdapter.listStatus with the peer keys in the same order,
 * so row i maps to key i.
 */
package csv.pcp;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class Status_frag2 extends ListFragment {
    public static final short MAX_ITEM = 5;
    /**
     * Paging window shared with Status: matches numbered StartIndex + 1 through EndIndex are
     * shown.
     */
    public static int StartIndex = 0;
    public static int EndIndex;
    public static short MSG_TYPE = 0;
    View v;
    private ArrayList<String> list = new ArrayList<String>();
    public static CustomAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.status_frag2, container, false);
        return v;

    }

    public void displayListView()
    {

        String msgToShow = "";
        int index = 1;

        setListAdapter(null);
        CustomAdapter.listStatus.clear();
        list.clear();

        Iterator it = PCPMap.pcpData.entrySet().iterator();
        while (it.hasNext()) {

            Map.Entry pair = (Map.Entry)it.next();
            PCPData val = (PCPData) pair.getValue();
            // Matches are counted in HashMap iteration order, not by distance or ID, so pages
            // follow the table's current order.
            if( MSG_TYPE ==  val.CMD) {
                // Rows are numbered by service ID, not by position in the list.
                int index_no = val.SID;
                switch(val.CMD){
                    case 0:
                        msgToShow = index_no +". Available seats: "+val.noOfSit+"\n"+" Destination:"+val.route+"\n Distance: "+val.distance+"M" ;
                        break;
                    case 1:
                        msgToShow = index_no +". Name: "+val.Name+"\n"+" Required Seats: "+val.noOfSit+"\n Destination: "+val.route+"\n Distance: "+val.distance+"M" ;
                        break;
                    case 2:
                        msgToShow = index_no +". Contact No: "+val.phone+"\n"+" Car No: "+val.carno+"\n Destination: "+val.route+"\n Distance: "+val.distance+"M" ;
                        break;
                    case 3:
                        msgToShow = index_no +". Name: "+val.Name+"\n Distance: "+val.distance+"M" ;
                        break;
                }

                // index counts matches from 1, so with StartIndex 5 the first five matches are
                // skipped and the sixth becomes the first row.
                if( index > StartIndex) {
                    list.add(msgToShow);
                    CustomAdapter.listStatus.add(pair.getKey().toString());
                }

                index++;

            }
            // Stops once the page holds EndIndex - StartIndex rows, which is five in normal
            // paging.
            if (list.size() >= (EndIndex - StartIndex)){
                break;
            }

        }

        adapter = new CustomAdapter(list, Global.PCPContext);

        setListAdapter(adapter);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

}
