/*
 * Home screen that sets up the shared Global state and sends the user to the Give, Take, status
 * and feedback screens. onCreate runs GlobalInit before anything that reads Global.PCPContext,
 * then checks GPS and network, starts registration and wires the buttons. Choosing one service
 * disables the other button until Stop is pressed. Stop re-enables both buttons and stops the
 * workers on a background thread, and destroying the activity stops them with full cleanup.
 */
package csv.pcp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;

public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_main);
		// The banner is created before GlobalInit, so it is given this activity directly rather
		// than PCPContext.
		Global.CreateBanner(this,(FrameLayout) findViewById(R.id.bannersizes_fl_adframe),getString(R.string.banner_ad_unit_id1),1);
		// Must come before the calls below, which rely on the Context it stores.
		Global.GlobalInit(MainActivity.this);
        Global.CheckInternetGPS();
        Global.TH_Registration();
		GivePCPServiceClicked();
		TakePCPServiceClicked();
		showStatus();
		StopServiceClicked();
        showFeedback();
	}
	
	private void GivePCPServiceClicked() {
		Button btn = (Button) findViewById(R.id.btnPcpGive);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The screen opens only when GPS and network are available; otherwise
				// CheckInternetGPS has already shown its dialog.
				if(Global.CheckInternetGPS()) {
					Intent intent = new Intent("csv.pcp.GiveService");
					startActivity(intent);
					((Button) findViewById(R.id.btnStatus)).setText("Track service requester");
					EnabledButton(2, false);
				} 
			}
		});
	}

	private void TakePCPServiceClicked() {
		Button btn = (Button) findViewById(R.id.btnPcpTake);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(Global.CheckInternetGPS()) {
					Intent intent = new Intent("csv.pcp.Take_Service");
					startActivity(intent);
					((Button) findViewById(R.id.btnStatus)).setText("Track service provider");
					EnabledButton(1, false);	
				}
			}
		});
	}
	
	private void StopServiceClicked() {
		Button btn = (Button) findViewById(R.id.btnPcpStop);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EnabledButton(3, true);
				stopServices(false);
			}
		});
	}
	
	private void showStatus() {
		Button btn = (Button) findViewById(R.id.btnStatus);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(Global.CheckInternetGPS()) {
					Intent intent = new Intent("csv.pcp.Status");
					startActivity(intent);
				}
			}
		});
	}

    private void showFeedback() {
        Button btn = (Button) findViewById(R.id.btnFeedback);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(Global.CheckInternetGPS()) {
                    Intent intent = new Intent("csv.pcp.feedback");
                    startActivity(intent);
                }
            }
        });
    }

	
	/**
	 * Button_no 3 sets both buttons to IsEnable and clears strike-through. 2 keeps Give enabled,
	 * sets Take to IsEnable and marks it red with strike-through. 1 does the same to the Give
	 * button while keeping Take enabled.
	 */
	public void EnabledButton(int Button_no,boolean IsEnable) {
		Button btngive = (Button) findViewById(R.id.btnPcpGive);
		Button btntake = (Button) findViewById(R.id.btnPcpTake);
		if(Button_no == 3) {
			btngive.setEnabled(IsEnable);
			btntake.setEnabled(IsEnable);
			btngive.setTextColor(Color.WHITE);
			btntake.setTextColor(Color.WHITE);
			btngive.setPaintFlags(Paint.LINEAR_TEXT_FLAG);
			btntake.setPaintFlags(Paint.LINEAR_TEXT_FLAG);
		}
		else if(Button_no == 2) {
			btngive.setEnabled(true);
			btntake.setEnabled(IsEnable);
			btngive.setTextColor(Color.WHITE);
			btntake.setTextColor(Color.RED);
			btntake.setPaintFlags(btntake.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
		}
		else if(Button_no == 1) {
			btngive.setEnabled(IsEnable);
			btntake.setEnabled(true);
			btngive.setTextColor(Color.RED);
			btngive.setPaintFlags(btntake.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
			btntake.setTextColor(Color.WHITE);
		}		
	} 
	
	/**
	 * stopAllService may send and unsubscribe over the network, so it runs off the main thread
	 * while the label and toast change at once. An isClosed of true also clears data and
	 * interrupts the workers.
	 */
	private void stopServices(final boolean isClosed) {
		final Thread thStop = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Global.stopAllService(isClosed);
				} catch (Exception bug) {
					bug.printStackTrace();
				}
			}
		});
		((Button) findViewById(R.id.btnStatus)).setText("Track service");
		Global.showToast("Stopping services.", 0);
		thStop.start();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes true, so PCPMap data is cleared and live worker threads are interrupted, not only
		// told to stop.
		stopServices(true);
	}
}
