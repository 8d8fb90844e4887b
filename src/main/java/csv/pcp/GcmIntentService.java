package csv.pcp;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.Random;

/**
 * Takes GCM messages from the wakeful receiver, queues them for the consumer and posts
 * notifications.
 */
public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super(Global.SENDER_ID);

    }
    @Override
    public void onCreate() {
        super.onCreate();


    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A sticky restart delivers a null intent, which carries no message.
        if (intent == null) return;

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Only messages that carry extras are processed, but the wake lock is released in every
        // case.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle

            /**
             * Filter messages based on message type; any message types
             * other than plain messages are ignored.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {


                /**
                 * Process messages - only interested in text messages.
                 **/
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {

                String messageString = extras.getString("message");


                try {
                    produce(messageString) ;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Any message whose first character is not '0' raises a notification naming that
                // character; an empty message string would throw here.
                if(messageString.charAt(0) != '0') {
                    sendNotification(messageString.charAt(0)+". New message received!");
                }
                else {
                   // A '0' message notifies only when its second '~' field is a key not yet in
                   // pcpData, so repeated updates for a known entry stay silent.
                   String val[] =  messageString.split("~");
                    if(val.length >= 2) {

                        PCPData mapval = (PCPData) PCPMap.pcpData.get(val[1]);
                        if (mapval == null)
                            sendNotification("New message received!");

                    }


                }

            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);


        return START_STICKY;
    }

    // Position messages (starting with '0') wait while the queue holds 1000 or more entries.
    private static void produce(String recvMSG) throws InterruptedException {
        // Back pressure: while 1000 or more items are queued, only '0' messages wait; all other
        // types are added at once.
        // The size is checked under the same lock as the wait, so the consumer's notify after it
        // removes items cannot fall between them; it is checked again each time round.
            synchronized (PCPMap.sharedQueue) {
                while (PCPMap.sharedQueue.size() >= PCPMap.QSIZE && recvMSG.charAt(0) == '0') {
                    PCPMap.sharedQueue.wait();
                }
                PCPMap.sharedQueue.add(recvMSG);
                // Wakes both the consumer and any producer waiting on the same monitor.
                PCPMap.sharedQueue.notifyAll();
            }


    }

    // Put the message into a notification and post it.
    public void sendNotification(String msg) {

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);





        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle("GCM Message").setContentText(msg)
                .setAutoCancel(true).setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id of 0 means each new notification replaces the one before it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
    public void subscribeTopics(String token) throws IOException
    {
        GcmPubSub pubSub = GcmPubSub.getInstance(Global.PCPContext);
        // Topic name comes from the first column of the selected city's row, so selectedCityIndex
        // must be within TOPICS.
        pubSub.subscribe(token, "/topics/"+Global.TOPICS[Global.selectedCityIndex][0], null);
    }
    public void UnsubscribeTopics(String token) throws IOException
    {
        GcmPubSub pubSub = GcmPubSub.getInstance(Global.PCPContext);
        pubSub.unsubscribe(token, "/topics/"+Global.TOPICS[Global.selectedCityIndex][0]);
    }


    //-------------------- TESTING-------------------------------------------------------------//
    public static void ProduceDummyData(){

        Global.MYSERVICE = 2;
        Global.Tname= "alex" ;
        Global.route = "MG Road" ;
        Global.NoOfSit = "2";
        Global.TH_STOP = 0;
        // Resets state and starts the consumer before queuing test data, so the generated messages
        // are processed as they arrive.
        PCPMap.pcpData.clear();
        Global.TH_Consumer();
        double lati;
        double longi;


        try {
            Random r = new Random();

            for (int i = 0; i < 25; i ++) {



                // Spreads 25 points around the current position; the offsets reach at most 0.02
                // degrees in each direction.
                switch ( i%4 ){
                    case 0: lati = Global.CLatitude + 0.01*r.nextDouble(); longi= Global.CLongitude - 0.02*r.nextDouble(); break;
                    case 1: lati = Global.CLatitude - 0.02*r.nextDouble(); longi= Global.CLongitude + 0.01*r.nextDouble(); break;
                    case 2: lati = Global.CLatitude + 0.02*r.nextDouble(); longi= Global.CLongitude + 0.01*r.nextDouble(); break;
                    case 3: lati = Global.CLatitude - 0.02*r.nextDouble(); longi= Global.CLongitude - 0.01*r.nextDouble(); break;
                    default:
                            lati = Global.CLatitude + 0.02*r.nextDouble(); longi= Global.CLongitude - 0.01*r.nextDouble(); break;
                }

                  // Format: type~id~lat~long~1~route; the id i acts as the map key.
                  produce("0~"
                          +i+ "~"+ lati +"~" +longi+
                          "~"+1+"~"+ "MG Road" );


                // Ids 0, 5, 10, 15 and 20 also get a type-2 message with a name field.
                if(i%5  == 0)
                   produce("2~"+i+ "~"+ lati +"~" +longi+ "~"+"sam"+"~"+1+"~"+ "MG Road" );
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

}
