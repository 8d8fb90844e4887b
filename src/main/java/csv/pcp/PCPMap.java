/*
 * Keeps a bounded table of nearby peers built from text messages taken off a shared queue. A
 * consumer thread calls consume, which waits for a message, removes the oldest and passes it to
 * updateDataInMap while still holding the queue's lock. That method checks the fields, measures
 * the sender's distance from Global's current position, makes room by evicting the farthest peer
 * when the table is full, and applies the command to the peer's PCPData entry. The farthest key
 * and its distance are cached so that eviction needs no scan, and findMaxDistance rebuilds them
 * after changes. A separate pool hands the smallest free service ID to each new entry and takes
 * IDs back when entries leave.
 */
package csv.pcp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class PCPMap {
    /**
     * Peer table keyed by the second '~' field of a message; updateDataInMap writes it, the status
     * list reads it, and Take_Service clears it when a session starts.
     */
    public static HashMap pcpData =  new HashMap();
    /**
     * Pool of free service IDs, stored as id to the same id, so putting back an ID that is already
     * there changes nothing; initServiceID fills it.
     */
    public static HashMap serviceID =  new HashMap();

    public static final int QSIZE = 1000;
    public static final int MAPSIZE = 50;

    /**
     * Holds raw '~'-separated messages; consume uses the Vector both as the list and as the
     * monitor for wait and notifyAll, so a consumer parked in wait wakes only when some thread
     * notifies on this same object.
     */
    public static final Vector sharedQueue =  new Vector();

    /**
     * Cached distance and key of the farthest stored peer; 0.0 with an empty key means no peer is
     * tracked, as after findMaxDistance on an empty table.
     */
    private static double MAX_Dis = 0.0;
    private static String MAX_Dis_KEY = "";

    public PCPMap()
    {
    }

    /**
     * Stores pcpVal under RegIDkey, replacing any earlier value for that key; the remove before
     * put ends in the same state as a plain put.
     */
    public static void pcpDataInMap(String RegIDkey,PCPData pcpVal)
    {

        if (pcpData.containsKey(RegIDkey)) {
            // Updating value
            pcpData.remove(RegIDkey);
        }

        pcpData.put(RegIDkey,pcpVal);
    }

    public static void consume() throws InterruptedException{

        // consume elements form shared Queue; the check and the wait hold the same lock, so an
        // add cannot slip in between them
        synchronized (sharedQueue){
            while (sharedQueue.isEmpty())
            {
                // Loops because wait can return while the queue is still empty, for example when
                // another consumer took the item first.
                sharedQueue.wait();
            }

            // Woken threads cannot run until this block exits, so the removal and the map update
            // below still happen under the lock, and adds wait until the update finishes.
            sharedQueue.notifyAll();
            String recvMsg = (String)sharedQueue.remove(0);

            updateDataInMap(recvMsg);

        }
    }

    private static void updateDataInMap(String message) {
        // Fields are [0] command, [1] peer key, [2] latitude, [3] longitude, then command-specific
        // fields; for example "3~k1~28.6~77.2" updates peer k1's position.
        String[] val = message.split("~");
        if (!isWellFormed(val)) {
            return;
        }
        // Stays empty when the message has fewer than four fields, which only commands other than
        // 0 to 3, such as 9, can have and still pass isWellFormed.
        String disval ="";

        // Null when the key is new; every branch below uses this to tell an update from an insert.
        PCPData mapval = (PCPData) pcpData.get(val[1]);

        if( val.length >= 4){
            double dis = Global.distanceBetween(Global.CLatitude,Global.CLongitude, Double.parseDouble(val[2]), Double.parseDouble(val[3]));
            // Stored as text with two decimals and a point in every locale, for example 1234.567
            // becomes "1234.57"; findMaxDistance parses it back later.
            disval = String.format(Locale.US, "%.2f", dis);

            // A new peer farther than every stored one is dropped when the table is full: with
            // MAPSIZE 50, a 51st key at 900 m while the farthest stored peer is at 800 m is
            // ignored entirely.
            if( dis > MAX_Dis && mapval == null  && pcpData.size() >= MAPSIZE ){
                return;

            }else if( dis > MAX_Dis ){
                    // Any other message farther than the cached maximum becomes the new farthest
                    // key; the check at the end of the method then rescans, since that key may
                    // belong to a peer that was never stored.
                    MAX_Dis = dis;
                    MAX_Dis_KEY = val[1];

            // Only commands 0 and 1 add a new key, so only they make room for one.
            }else if(pcpData.size() >= MAPSIZE && mapval == null && dis < MAX_Dis
                    && (val[0].equals("0") || val[0].equals("1")) ){
                // Evicts the farthest peer to make room for a closer new one and returns its ID to
                // the pool; evicted is null when MAX_Dis_KEY names no stored entry, and the rescan
                // then picks the next farthest.
                PCPData evicted = (PCPData) pcpData.remove(MAX_Dis_KEY);
                if (evicted != null) addfreeServiceid(evicted.SID);
                findMaxDistance();
            }


        }

        // Command 0 inserts a new peer or updates one whose stored CMD is at most 0; an entry with
        // a higher CMD ignores it. Commands 1 to 3 use their own number as that limit, and only 0
        // and 1 create entries.
        if(val[0].equals("0")){

            if(mapval != null) {

                            if (mapval.CMD <=0)
                    {
                        mapval.update_CMD0( Double.parseDouble(val[2]),
                                            Double.parseDouble(val[3]),
                                            Short.parseShort(val[4]),
                                            val[5],disval
                                          );
                        pcpData.put(val[1], mapval);
                    }

            }
            else {
                // Takes the lowest free ID; the new entry's CMD is parsed from the command field,
                // so it is 0 here and 1 in the branch below.
                int sid = getNextServiceID();
                pcpDataInMap(val[1], new PCPData(sid,Short.parseShort(val[0]),
                                    Double.parseDouble(val[2]),
                                    Double.parseDouble(val[3]),
                                    Short.parseShort(val[4]),
                                    val[5],disval)
                            );
            }
        }


        /// Request msg with CMD= 1
        else if(val[0].equals("1")){

            if(mapval != null) {

                if (mapval.CMD <= 1) {
                    {
                        mapval.update_CMD1(         Double.parseDouble(val[2]),
                                                    Double.parseDouble(val[3]),
                                                    val[4],
                                                    Short.parseShort(val[5]),
                                                    val[6],disval
                                          );
                        pcpData.put(val[1], mapval);
                    }
                }
            }
            else {
                int sid = getNextServiceID();
                pcpDataInMap(val[1], new PCPData(sid,Short.parseShort(val[0]),
                                    Double.parseDouble(val[2]),
                                    Double.parseDouble(val[3]),
                                    val[4],
                                    Short.parseShort(val[5]),
                                    val[6],disval)
                            );
            }
        }


        /// Request msg with CMD= 2
        else if(val[0].equals("2")){

            // Command 2 never creates an entry, so a message for an unknown key is discarded.
            if(mapval != null) {

                if(mapval.CMD <= 2) {

                    mapval.update_CMD2(         Double.parseDouble(val[2]),
                                                Double.parseDouble(val[3]),
                                                val[4],
                                                val[5],
                                                val[6],disval
                                        );
                    pcpData.put(val[1], mapval);
                }
            }
        }

        /// Request msg with CMD= 3
        else if(val[0].equals("3")){

            if(mapval != null) {

                if(mapval.CMD <= 3) {

                    mapval.update_CMD3( Double.parseDouble(val[2]),
                                        Double.parseDouble(val[3]),
                                        disval
                                    );
                    pcpData.put(val[1], mapval);
                }
            }
        }
        else if(val[0].equals("9")){
            if( mapval != null ){
                // Removes the peer and frees its ID only while its stored CMD is below 2; entries
                // at CMD 2 or 3 stay.
                if(mapval.CMD < 2){

                    addfreeServiceid(mapval.SID);
                    pcpData.remove(val[1]);
                }
            }
        }

        // The farthest peer may have moved closer or gone, so rescan once its entry is stored.
        if (val[1].equals(MAX_Dis_KEY)) {
            findMaxDistance();
        }
    }

    /**
     * Required field counts are 6 for command 0 with a short at [4], 7 for command 1 with a short
     * at [5], 7 for command 2, 4 for command 3, and 2 for any other command including 9. For
     * example "0~k~28.6~77.2~x~r" fails because "x" is not a short. These checks cover every index
     * and parse in updateDataInMap.
     */
    private static boolean isWellFormed(String[] val) {
        int fields = 2;
        int shortIndex = -1;
        if (val.length > 0) {
            if ("0".equals(val[0])) { fields = 6; shortIndex = 4; }
            else if ("1".equals(val[0])) { fields = 7; shortIndex = 5; }
            else if ("2".equals(val[0])) { fields = 7; }
            else if ("3".equals(val[0])) { fields = 4; }
        }
        if (val.length < fields) {
            return false;
        }
        try {
            // Coordinates are checked whenever present, even for commands needing two fields,
            // because updateDataInMap measures distance for any message of four or more fields.
            if (val.length >= 4) {
                Double.parseDouble(val[2]);
                Double.parseDouble(val[3]);
            }
            if (shortIndex >= 0) {
                Short.parseShort(val[shortIndex]);
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the cached maximum by parsing each entry's stored distance text; because of the
     * strict comparison, ties keep the first entry met in HashMap order, and an empty table leaves
     * 0 and an empty key.
     */
    private static void findMaxDistance(){

        MAX_Dis = 0;
        MAX_Dis_KEY = "";
        Iterator it = pcpData.entrySet().iterator();
        while (it.hasNext()) {

            Map.Entry pair = (Map.Entry)it.next();
            PCPData val = (PCPData) pair.getValue();
            double dis = Double.parseDouble(val.distance);
            if( dis > MAX_Dis){
                MAX_Dis = dis;
                MAX_Dis_KEY = (String)pair.getKey();
            }
        }
    }

    public static void initServiceID(){

        serviceID.clear();

        // Fills the pool with IDs 1 to 99, because the loop stops before MAPSIZE + 50 = 100,
        // leaving spare IDs beyond the 50 table slots.
        for(int i=1;i<MAPSIZE + 50;i++){
            serviceID.put(i,i);
        }
    }

    public static int getNextServiceID(){

        // Smallest free ID, so freed IDs are reused lowest first; Collections.min throws
        // NoSuchElementException when the pool is empty.
        int sid = (int) Collections.min(serviceID.values());
        serviceID.remove(sid);
        return sid;
    }

    /**
     * Puts an ID back into the pool; adding one that is already there changes nothing.
     */
    private static void addfreeServiceid(int sid){serviceID.put(sid,sid);}
}
