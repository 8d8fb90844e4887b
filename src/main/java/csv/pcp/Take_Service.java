/*
 * Form that sets up service type 2 from a name, a destination, a seat count from 1 to 5 and a
 * city. On Start with name and destination filled, it records these in Global, empties the peer
 * table and ID pool, starts the topic subscription and the consumer, and closes; otherwise it
 * shows a toast.
 */
package csv.pcp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class Take_Service extends AppCompatActivity {


    /**
     * Seat choices for the spinner; selectedElement holds the chosen one as text and starts at "1"
     * to match the spinner's first item.
     */
    ArrayList Elementlist;
    String selectedElement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_take_service);

        Global.CreateBanner(Take_Service.this,(FrameLayout)findViewById(R.id.bannersizes_f3_adframe)
                         ,getString(R.string.banner_ad_unit_id3),0);

        getNoOfSit();
        Global.getCityName((Spinner)findViewById(R.id.TCity));
        TPCPStartClicked();

    }

    private void TPCPStartClicked(){
        Button btn = (Button)findViewById(R.id.btnTpcpStart);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView name = (TextView)findViewById(R.id.txtName);
                TextView route = (TextView)findViewById(R.id.TDestination);

                // Both fields must be non-empty; whitespace alone counts as filled.
                if( name.getText().toString().isEmpty() == false && route.getText().toString().isEmpty() == false )
                {

                    Global.MYSERVICE = 2;
                    Global.Tname = name.getText().toString();
                    Global.route = route.getText().toString();
                    Global.NoOfSit = selectedElement;
                    Global.selectedCityIndex = Global.tempCityIndex;
                    Global.TH_STOP = 0 ; //Reset the TH_STOP atfer closing screen
                    // The table and ID pool are reset before the consumer starts, so the new
                    // session begins with no peers and IDs again from 1.
                    PCPMap.pcpData.clear();
                    PCPMap.initServiceID();
                    Global.TH_GCMTopicSubscribe();
                    Global.TH_Consumer();
                    finish();

                }else
                {
                    Global.showToast("Information not Filled",1);
                }
            }
        });

    }
    private void getNoOfSit(){

        Elementlist  = new ArrayList();
        String[] Etype = { "1", "2", "3", "4", "5"};
        Spinner s = (Spinner)findViewById(R.id.TSit);

        for(int i=0;i<Etype.length;i++)
        {
            Elementlist.add(Etype[i]);
        }
        selectedElement = Etype[0];

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, Elementlist);

        // Drop down layout style - list view with radio button
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        s.setAdapter(adapter);

        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {

                // position indexes Elementlist in the order the adapter shows it, so the seat
                // count is stored as the chosen text.
                selectedElement = Elementlist.get(position).toString();
                ((TextView) arg0.getChildAt(0)).setTextColor(Color.WHITE);
                ((TextView) arg0.getChildAt(0)).setTextSize(12);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

}
