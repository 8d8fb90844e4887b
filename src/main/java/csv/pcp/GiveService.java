/*
 * Collects the details for offering a service and starts it. On create it shows a banner, fills a
 * seat-count spinner with 1 to 5 and passes the city spinner to Global.getCityName. When start is
 * pressed with a car number and route filled in, it copies the entered values into Global. It then
 * resets the shared entry map, sends the first message, starts the consumer and closes.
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

public class GiveService extends AppCompatActivity {


    /**
     * Backing list for the seat spinner, filled with the strings "1" to "5".
     */
    private ArrayList Elementlist ;
    /**
     * Seat count handed to Global.NoOfSit on start; stays "1" until the user picks another entry.
     */
    private String   selectedElement;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_give_service);



        Global.CreateBanner(GiveService.this, (FrameLayout) findViewById(R.id.bannersizes_f2_adframe)
                ,(getString(R.string.banner_ad_unit_id2)), 0);
        getNoOfSit();

        Global.getCityName( (Spinner) findViewById(R.id.GCity) );

        GPCPStartClicked();
    }

    private void GPCPStartClicked(){

        Button btn = (Button) findViewById(R.id.btnGpcpStart);
        btn.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                TextView cno = (TextView) findViewById(R.id.txtCarno);
                TextView route = (TextView) findViewById(R.id.txtRoute);
                TextView phone = (TextView) findViewById(R.id.txtphone);

                // Car number and route are required, and phone is optional: an empty phone is
                // stored as a single space, not an empty string.
                if ( !cno.getText().toString().isEmpty() && !route.getText().toString().isEmpty()) {
                        Global.MYSERVICE = 1;
                        if(phone.getText().toString().isEmpty())
                            Global.phone = " ";
                        else
                            Global.phone = phone.getText().toString();

                        Global.carno = cno.getText().toString();
                        Global.route = route.getText().toString();
                        Global.NoOfSit = selectedElement;
                        // The city chosen for the session is taken from Global.tempCityIndex at
                        // the moment of pressing start.
                        Global.selectedCityIndex = Global.tempCityIndex;

                        // The stop flag is cleared and the entry map is emptied before the service
                        // ID, the send and the consumer start, so the new session starts with no
                        // old entries.
                        Global.TH_STOP = 0;
                        PCPMap.pcpData.clear();
                        PCPMap.initServiceID();
                        Global.TH_GCMSend();
                        Global.TH_Consumer();
                        finish();
                }
                else
                    Global.showToast("Information not Filled", 1);

            }
        });

    }

    private void getNoOfSit(){

        Elementlist = new ArrayList();

        String [] Etype = {"1" , "2" , "3" , "4" ,"5"};

        Spinner s = (Spinner) findViewById(R.id.GSit);

        for(int i=0;i<Etype.length;i++){
            Elementlist.add(Etype[i]);
        }

         // Matches the spinner's first item, so the field is set even if no selection callback
         // fires.
         selectedElement = Etype[0];


        ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,Elementlist);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);

        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {


                // Child 0 is the spinner's displayed row view; it is restyled to white 12-size
                // text each time a selection is made.
                selectedElement = Elementlist.get(position).toString();
                ((TextView)arg0.getChildAt(0)).setTextColor(Color.WHITE);
                ((TextView)arg0.getChildAt(0)).setTextSize(12);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }
}
