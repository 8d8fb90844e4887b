/*
 * Switches one fragment container between a map view and a paged list of peers from PCPMap.
 * Request and Confirm choose which peer command the list shows from Global.MYSERVICE, reset the
 * page to the first five matches and rebuild the list. Next and Prev move the window through
 * Status_frag2's static StartIndex and EndIndex. The Next, Prev and title controls are visible
 * only while the list is shown.
 */
package csv.pcp;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Status extends AppCompatActivity {

    /**
     * Title prefix; being static, the last chosen mode persists within the process, so Next and
     * Prev keep showing it.
     */
    private static String Request_Confirm = "Request ";
     Status_frag2 F2 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_status);

        // Starts on the map view, which also hides the paging controls.
        getGoogleMAP();
        GMapClicked();
        ConfirmClicked();
        RequestClicked();
        NextClicked();
        PrevClicked();
    }

    private void GetMapDataInList(){

        TextView  title = (TextView)findViewById(R.id.txtStatusTitle);
        // For example, after Request and one Next the title reads "Request (5 - 10)".
        title.setText(Request_Confirm + "(" + Status_frag2.StartIndex +" - "+  Status_frag2.EndIndex+")");

        FragmentManager FM   = getFragmentManager();
        FragmentTransaction FT = FM.beginTransaction();
        // A fresh fragment is filled from the current static paging state before it is attached;
        // the transaction commits asynchronously.
        F2 = new Status_frag2();
        F2.displayListView();
        FT.replace(R.id.frag1_id, F2);
        FT.commit();

    }

    private void getGoogleMAP(){

        ShowHideComponent(false);
        FragmentManager FM   = getFragmentManager();
        FragmentTransaction FT = FM.beginTransaction();
        Status_frag1 F1 = new Status_frag1();
        FT.replace(R.id.frag1_id, F1);
        FT.commit();


    }

    private void GMapClicked(){

        Button btn = (Button)findViewById(R.id.btnGMap);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getGoogleMAP();
            }
        });

    }

    private void ConfirmClicked(){

        Button btn = (Button)findViewById(R.id.btnConfirm);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Service 1 confirms with command 3 and service 2 with command 2; for any other
                // value the click does nothing.
                if( Global.MYSERVICE == 1) {
                    Status_frag2.MSG_TYPE = 3;
                }else if(Global.MYSERVICE == 2){
                    Status_frag2.MSG_TYPE = 2;
                }else
                    return;

                ShowHideComponent(true);
                Status_frag2.StartIndex = 0;
                // First page: with MAX_ITEM 5 the window is 0 to 5, so matches 1 to 5 are shown.
                Status_frag2.EndIndex = Status_frag2.StartIndex + Status_frag2.MAX_ITEM;
                Request_Confirm = "Confirm ";
                GetMapDataInList();
            }
        });

    }

    private void RequestClicked(){

        Button btn = (Button)findViewById(R.id.btnRequest);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Service 1 requests with command 1 and service 2 with command 0; the list
                // compares this with each peer's CMD.
                if( Global.MYSERVICE == 1) {
                    Status_frag2.MSG_TYPE = 1;
                }else if(Global.MYSERVICE == 2) {
                    Status_frag2.MSG_TYPE = 0;
                }else
                    return;

                ShowHideComponent(true);
                Status_frag2.StartIndex = 0;
                Status_frag2.EndIndex = Status_frag2.StartIndex + Status_frag2.MAX_ITEM;
                Request_Confirm = "Request ";
                GetMapDataInList();
            }
        });

    }

    private void NextClicked(){

        Button btn = (Button)findViewById(R.id.btnNext);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    // Moves the window forward by MAX_ITEM with no upper bound; past the last
                    // match the page is simply empty.
                    Status_frag2.StartIndex = Status_frag2.EndIndex ;
                    Status_frag2.EndIndex = Status_frag2.StartIndex + Status_frag2.MAX_ITEM;
                    GetMapDataInList();
                }
        });

    }

    private void PrevClicked(){

        Button btn = (Button)findViewById(R.id.btnPrev);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    // Moves back by MAX_ITEM and clamps at 0, so Prev on the first page reloads
                    // it.
                    Status_frag2.StartIndex = Status_frag2.StartIndex - Status_frag2.MAX_ITEM;
                    if( Status_frag2.StartIndex < 0){
                        Status_frag2.StartIndex=0;
                    }
                    Status_frag2.EndIndex = Status_frag2.StartIndex + Status_frag2.MAX_ITEM;
                    GetMapDataInList();
                }
        });

    }

    private void ShowHideComponent(boolean showHide){

        Button next_btn = (Button)findViewById(R.id.btnNext);
        Button prev_btn = (Button)findViewById(R.id.btnPrev);
        TextView status = (TextView)findViewById(R.id.txtStatusTitle);

        if (showHide) {
            next_btn.setVisibility(View.VISIBLE);
            prev_btn.setVisibility(View.VISIBLE);
            status.setVisibility(View.VISIBLE);
        } else {
            next_btn.setVisibility(View.GONE);
            prev_btn.setVisibility(View.GONE);
            status.setVisibility(View.GONE);
        }
    }



}
