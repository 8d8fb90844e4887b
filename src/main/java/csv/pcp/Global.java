/*
 * Holds the app-wide state that every screen and worker thread shares, plus the helpers that act
 * on it. GlobalInit must run first, because it stores the Context that the dialog, toast,
 * database, GPS and spinner code all read. The Give service is a thread that broadcasts this
 * device's position every two seconds. The Take service is a thread that renews topic
 * subscriptions every second, and a consumer thread drains PCPMap. All three loop while TH_STOP is
 * 0, and stopAllService ends them by setting it to 1. The registration id is cached in a local
 * table keyed by the device id.
 */
package csv.pcp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.ArrayList;

public class Global {
	public static final String TAG = "PCP";
	/**
	 * Each row pairs a topic key with the city name shown in the spinner. getCityName reads only
	 * column 1, so a spinner position equals the row index.
	 */
	public static final String TOPICS [][] = {{"PCPBangalore","Bengaluru"},{"PCPDelhi","Delhi"},{"PCPMumbai","Mumbai"},{"PCPChennai","Chennai"},{"PCPKolkata","Kolkata"},{"PCPHyderabad","Hyderabad"}};
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String ANDROID_API_KEY = "YOUR_ANDROID_API_KEY";
    public final static String SERVER_API_KEY = "YOUR_SERVER_API_KEY";

    /**
     * Filled from the registration table or by a new registration, and sent as the second field of
     * every command that getCommandToSend builds, except for an unknown type.
     */
    public static String REG_ID = "";
    public static String NoOfSit = "0";
	/**
	 * The worker threads copy these from gpsSender at the start of each send or subscribe pass, so
	 * the commands they build carry the last position that helper reported.
	 */
	public static double  CLatitude = 0.0;
	public static double  CLongitude = 0.0;
    public static String route;
    public static String Tname;
    public static String carno;
    public static String phone;
	public static Context PCPContext;
    private static String imei;
	private static DatabaseHelper DBCon = null;

	/**
	 * Milliseconds slept between Give broadcasts and between Take resubscriptions, in that order.
	 */
	private static final int SEND_MSG_INTERVAL = 2000;
	private static final int MSG_POLLING_INTERVAL = 1000;
	private static final int MAX_THREAD = 5;
	/**
	 * Slot indexes into thread. Each long-running worker keeps its slot, so a second start call
	 * can see the worker is still alive and return.
	 */
	private static final int TH_REGISTRATION = 0;
	private static final int TH_BROADCAST = 1;
	private static final int TH_TOPIC_SUBSCRIBE = 2;
	private static final int TH_CONSUMER = 3;

    public static int selectedCityIndex;
    private static ArrayList Elementlist;
    private static String selectedElement;
    public static int tempCityIndex;

	/**
	 * Written on one thread and polled by the worker loops; volatile makes a stop visible to them
	 * on their next check.
	 */
	public static volatile int TH_STOP = 1; //0-Start,1-Stop
    private static Thread[] thread  = new Thread[MAX_THREAD];
	private static GcmIntentService gis;
	private static InstanceID instanceID;
	private static String token = "";
	private static csvGPS gpsSender;
	/**
	 * Read by stopAllService to decide whether a leave message is needed; only the value 1
	 * triggers it.
	 */
	public static int MYSERVICE = 0;  //0- Initial, 1- Give, 2-Take;

	/**
	 * Returns true only when the GPS provider is on and some network is connected. Otherwise it
	 * shows the settings dialog (mode 1 for GPS off, mode 2 for no network) and returns false, so
	 * callers skip their action.
	 */
	public static boolean CheckInternetGPS() {
		boolean retValue = true;
		LocationManager manager = (LocationManager) PCPContext.getSystemService(Context.LOCATION_SERVICE );
		if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER ))
		{
			/*	GPS enable, now check internet	*/
			if(!isConnectingToInternet())
			{
				showGPSDisabledAlertToUser(2);
				retValue =false;
			}
		}else
		{
			showGPSDisabledAlertToUser(1);
			retValue =false;
		}
		return retValue; 
	}
	/* check network availability */
	private static boolean isConnectingToInternet(){
		boolean isConnected = false;
		ConnectivityManager connectivityManager = 
				(ConnectivityManager) PCPContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) 
		{
			NetworkInfo info[] = connectivityManager.getAllNetworkInfo();
			if (info != null) 
				for (int i = 0; i < info.length; i++) 
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						isConnected = true;
						break; 
					}
		} 
		return isConnected;
	}

	/*	Show alert	*/
	private static void showGPSDisabledAlertToUser(final int GPSin){    
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PCPContext);
		alertDialogBuilder.setMessage("GPS & Internet need to be enabled.")
		.setCancelable(false)
		.setPositiveButton("Goto Settings",
				new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
				Intent callGPSSettingIntent=null;
				if(GPSin==1)
					callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				else
					callGPSSettingIntent = new Intent(Settings.ACTION_SETTINGS);
				PCPContext.startActivity(callGPSSettingIntent);
			}
		});
		alertDialogBuilder.setNegativeButton("Cancel", 
				new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
				dialog.cancel();
			}
		});
		AlertDialog alert = alertDialogBuilder.create();  
		alert.show();
	}

	/**
	 * The order matters. getIMEI and the GPS helper both need PCPContext, and DBCon must exist
	 * before deleteRegidfromDB, or that call only logs an error. Setting TH_STOP to 1 makes any
	 * worker started afterwards exit at once until TH_STOP becomes 0.
	 */
	public static void GlobalInit(Context maincontext)
	{
		TH_STOP = 1;
		PCPContext =maincontext;
        imei = getIMEI();
		gpsSender = new csvGPS();
        gis = new GcmIntentService();
        gpsSender.setGPSinit(PCPContext);
        PCPMap.initServiceID();
        // The position is read once here; the worker threads later refresh CLatitude and
        // CLongitude from gpsSender on each pass.
        gpsSender.showCurrentLocation();
		CLatitude = gpsSender.latitude;
        CLongitude = gpsSender.longitude;
        resetThread();
        DBCon = new DatabaseHelper(PCPContext);
        // Overwrites the stored registration pair during every init, before MainActivity calls
        // TH_Registration.
        deleteRegidfromDB();
	}

	private static void resetThread()
	{
		for (int i = 0; i < MAX_THREAD; i++) thread[i] = null;
	}

	/**
	 * The leave message (type 9) is sent before TH_STOP changes, because the check needs the
	 * running state. It goes out on its own thread with an empty target, so no success toast
	 * follows. Setting TH_STOP to 1 lets each loop end at its next check. With isClosed, sleeping
	 * workers are also interrupted, and the caught exception raises no toast because TH_STOP is
	 * already 1.
	 */
	public static void stopAllService(Boolean isClosed)
	{
		if(MYSERVICE == 1 && TH_STOP == 0)
			TH_GCMSend(9,""); //Unsubscribe Give service broadcast
		TH_STOP = 1;
		
		if(isClosed) {		
			PCPMap.pcpData.clear();
			for(int i =0;i<MAX_THREAD;i++) {
				if (thread[i] != null && thread[i].isAlive())
					thread[i].interrupt();
				thread[i] = null;
			}
		}
		// Only TH_GCMTopicSubscribe sets token, so the unsubscribe runs only if the Take service
		// obtained one.
		try {
			if(!token.isEmpty())
				gis.UnsubscribeTopics(token); //unsubscribe Take service broadcast			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reuses an id cached in the table. Otherwise a worker registers with SENDER_ID, stores the
	 * result and reports a failure with a red toast.
	 */
	public static void TH_Registration()
	{
        if(checkRegidInDB()) {
            Global.showToast("Application Started!!!", 0);
        } else {
            thread[TH_REGISTRATION] = new Thread(new Runnable() {
                public void run() {
                    try {
                        GCMHelper GCMHlp = new GCMHelper();
                        REG_ID = GCMHlp.GCMRegister(SENDER_ID);
                        updateRegidInDB(REG_ID);
                        Global.showToast("Application Started...", 0);
                    } catch (Exception e) {
                        Global.showToast("Request Time Out...", 1);
                    }
                }
            });
            thread[TH_REGISTRATION].start();
        }
	}

	/**
	 * Runs at most one broadcast worker: a call made while the slot's thread is alive does
	 * nothing. Each pass refreshes the position, sends a type 0 command and sleeps two seconds. A
	 * failure while still running shows a timeout toast and ends the loop.
	 */
	public static void TH_GCMSend()
	{
		if(thread[TH_BROADCAST] != null && thread[TH_BROADCAST].isAlive()) return ;
		thread[TH_BROADCAST] = new Thread(new Runnable() {
			public void run() {
				try {
					boolean showmessage = false;
					while(TH_STOP == 0) {
						CLatitude = gpsSender.latitude;
						CLongitude = gpsSender.longitude;
						String msgToSend = Global.getCommandToSend(0);
						GcmSender.GCM_Send(msgToSend);
						if(showmessage == false) {
							Global.showToast("Give Service Started.", 0);
							showmessage = true;
						}
						Thread.sleep(SEND_MSG_INTERVAL);
					}
				} catch (Exception e) {
					if(TH_STOP == 0)
						Global.showToast("Give Service Time out.", 1);
				}
			}
		});
		thread[TH_BROADCAST].start();
	}
	
	/**
	 * Makes a one-shot send on a thread that is not stored in a slot, so stopAllService cannot
	 * interrupt it. The success toast appears only when a target id was given and GCM_Send
	 * returned true.
	 */
	public static void TH_GCMSend(final int cmdType,final String ToRegid)
	{
		Thread thsend = new Thread(new Runnable() {
			public void run() {
				try {
					CLatitude = gpsSender.latitude;
					CLongitude = gpsSender.longitude;
					String msgToSend = Global.getCommandToSend(cmdType);
					if (GcmSender.GCM_Send(ToRegid,msgToSend)) {
                        if(!ToRegid.isEmpty())
                            Global.showToast("Message Sent", 0);
                    }
				} catch (Exception e) {
					Global.showToast("Message send Time out.", 1);
				}
			}
		});
		thsend.start();
	}
	
	/**
	 * Fetches the instance token once, then resubscribes every second while TH_STOP is 0. An
	 * IOException ends the loop, with a toast only if the service was not being stopped; any other
	 * exception is just printed.
	 */
	public static void TH_GCMTopicSubscribe()
	{
		if(thread[TH_TOPIC_SUBSCRIBE] != null && thread[TH_TOPIC_SUBSCRIBE].isAlive()) return ;
		thread[TH_TOPIC_SUBSCRIBE] = new Thread(new Runnable() {
			public void run() {
				try {
					try {
						boolean showmessage = false;
						instanceID = InstanceID.getInstance(PCPContext);
						token = instanceID.getToken(Global.SENDER_ID, "GCM", null);
						while(TH_STOP == 0) {
							CLatitude = gpsSender.latitude;
							CLongitude = gpsSender.longitude;
							gis.subscribeTopics(token);

							if(showmessage == false) {
								Global.showToast("Take Service Started.", 0);
								showmessage = true;
							}
							Thread.sleep(MSG_POLLING_INTERVAL);
						}
					} catch (IOException e) {
						if(TH_STOP == 0)
							Global.showToast("Take Service Time out", 1);
					}
				} catch (Exception bug) {
					bug.printStackTrace();
				}
			}
		});
		thread[TH_TOPIC_SUBSCRIBE].start();
	}

	/**
	 * Calls PCPMap.consume back to back with no sleep, so pacing depends on that method. Any
	 * exception ends the loop.
	 */
	public static void TH_Consumer()
	{
		if(thread[TH_CONSUMER] != null && thread[TH_CONSUMER].isAlive()) return ;
		thread[TH_CONSUMER] = new Thread(new Runnable() {
			public void run() {
				try {
					while(TH_STOP == 0) {
						PCPMap.consume();
					}
				} catch (Exception e) {
					if(TH_STOP == 0)
						Global.showToast("APP Error!", 1);
				}
			}
		});
		thread[TH_CONSUMER].start();
	}

	/**
	 * Builds a tilde-separated message whose first field is the type. For example, REG_ID "abc",
	 * position 12.9 and 77.6, NoOfSit "2" and route "R1" give "0~abc~12.9~77.6~2~R1". An unknown
	 * type returns an empty string, and a null field is written as the text null.
	 */
	public static String getCommandToSend(int commandType) {
		String cmdToSend = "";
		switch(commandType) {
		case 0: //RegID_Latitude_Longitude_NoOfSit_Route
			cmdToSend = "0~"+Global.REG_ID+"~"+Global.CLatitude+"~"+Global.CLongitude+"~"+NoOfSit+"~"+route;
			break;
		case 1: //RegID_Latitude_Longitude_Name_NoOfSit_Route
			cmdToSend = "1~"+Global.REG_ID+"~"+Global.CLatitude+"~"+Global.CLongitude+"~"+Tname+"~"+NoOfSit+"~"+route;
			break;
		case 2: //RegID_Latitude_Longitude_Route_CarNo_PhoneNo
			cmdToSend = "2~"+Global.REG_ID+"~"+Global.CLatitude+"~"+Global.CLongitude+"~"+route+"~"+carno+"~"+phone;
			break;
		case 3: //RegID_Latitude_Longitude
			cmdToSend = "3~"+Global.REG_ID+"~"+Global.CLatitude+"~"+Global.CLongitude;
			break;
		case 9:
			cmdToSend = "9~"+Global.REG_ID;
			break;
		default:
		}
		return cmdToSend;
	}
	
	/**
	 * Returns the distance in metres from Location.distanceTo, widened from float and boxed. The
	 * provider names are only labels.
	 */
	public static Double distanceBetween(double lat1,double long1,double lat2,double long2)
	{
		Location selected_location=new Location("Me");
		Location near_locations=new Location("A");
	
			
		selected_location.setLatitude(lat1);
		selected_location.setLongitude(long1);

		near_locations.setLatitude(lat2);
		near_locations.setLongitude(long2);
		
		double distance=selected_location.distanceTo(near_locations);
		return distance;
	}

    /*  Get IMEI information	*/
    private static String getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) PCPContext.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * Posts to the main looper, so worker threads can call it. An mtype of 0 gives a green toast
     * and any other value a red one.
     */
    public static void showToast(final String toastMsg, final int mtype) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(PCPContext,toastMsg, Toast.LENGTH_SHORT);
				View view = toast.getView();
				view.setBackgroundResource(android.R.drawable.toast_frame);
				if(mtype == 0) //info toast
					view.setBackgroundColor(Color.GREEN);
				else  //error toast
					view.setBackgroundColor(Color.RED);
				TextView toastMessage = (TextView)view.findViewById(android.R.id.message);
				toastMessage.setTextColor(Color.BLACK);
				toastMessage.setTypeface(null, Typeface.BOLD_ITALIC);
				toast.show();
			}
		});
		
	}

	/**
	 * Looks up the row for this device id and, if one is found, loads column 1 into REG_ID and
	 * returns true. A null DBCon or cursor, no matching row, or an exception while reading all
	 * give false.
	 */
	private static boolean checkRegidInDB()
	{
		boolean result = false;
		Cursor c = null;
		if(DBCon != null)
		{
			String sql = "select * from registration where imei='"+imei+"'";
			c = DBCon.getSQL(sql);
			if(c!= null)
			{
				try
				{
					if(c.moveToNext())
					{
						REG_ID = c.getString(1);
						result = true;
					}else
						result = false;
				}catch(Exception anye)
				{}
				c.close();
			}
		}
		return result;
	}

	public static void updateRegidInDB(String NewRegid)
	{
		if(DBCon == null)
		{
			Log.e(TAG, "DBCon is NULL");
			return;
		}
		// The update has no WHERE clause, so every row of the registration table receives this
		// device id and the new id.
		String sql = "update registration set imei='"+imei+"',regid='"+NewRegid+"'";
		DBCon.setSQL(sql);
	}

	public static void deleteRegidfromDB()
	{
        if(DBCon == null)
        {
            Log.e(TAG, "DBCon is NULL");
            return;
        }

        String sql = "update registration set imei='0000000',regid='0000000'";
        DBCon.setSQL(sql);
	}
	
	 /**
	  * Sets the AD instance's frame and a new AdView with the given unit id, then calls
	  * addBannerAD with AD_Type.
	  */
	 public static void CreateBanner(Context FC,FrameLayout frame,String ADUnitID,int AD_Type) {
	 	AD ad = new AD();
	 	ad.mAdFrameLayout = frame;
	     ad.mAdView = new AdView(FC);
	     ad.mAdView.setAdUnitId(ADUnitID);
	     ad.addBannerAD(AD_Type);
	 }

    /**
     * Fills the spinner with the city names from TOPICS and resets the choice to the first city. A
     * selection stores its name and index in selectedElement and tempCityIndex and restyles the
     * shown item; selectedCityIndex is not changed here.
     */
    public static void getCityName(Spinner s){
        Elementlist = new ArrayList<>();

        for(int i=0;i<Global.TOPICS.length;i++){
            Elementlist.add(Global.TOPICS[i][1]);
        }
        selectedElement = Global.TOPICS[0][1];
        tempCityIndex = 0;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(PCPContext,android.R.layout.simple_spinner_item,Elementlist );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
                selectedElement = Elementlist.get(position).toString();
                tempCityIndex = position;
                ((TextView) arg0.getChildAt(0)).setTextColor(Color.WHITE);
                ((TextView) arg0.getChildAt(0)).setTextSize(12);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


    }


}
