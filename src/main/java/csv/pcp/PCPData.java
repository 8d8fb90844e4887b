/*
 * Holds the latest state reported for one peer, keyed by SID: position, seats, route, name, car
 * number, phone and a distance string. Each update_CMDn sets CMD to n and overwrites only the
 * fields of the matching Global.getCommandToSend message type, leaving the others as they were.
 */
package csv.pcp;

public class PCPData {
	
	public int SID;
	public short CMD;
	public double latitude;
	public double longitude;
	public String Name;
	public short noOfSit;
	public String route;
	public String carno;
	public String phone;
	public String distance;
	
	/**
	 * Cleared on construction and by update_CMD1 and update_CMD2, but left unchanged by
	 * update_CMD0 and update_CMD3; read through getStatus.
	 */
	private boolean isRespond = false;

	PCPData(int sidVal,short cmdVal, double latitudeVal, double longitudeVal,String nameVal,short sitVal,String routeVal,String disval)
	{
		SID = sidVal;
		CMD = cmdVal;
		latitude = latitudeVal;
		longitude = longitudeVal;
		noOfSit = sitVal;
		route = routeVal;
		Name = nameVal;
		distance = disval;
		isRespond = false;
	}
	
	/**
	 * Same as the first constructor, but leaves Name, carno and phone null.
	 */
	PCPData(int sidVal,short cmdVal, double latitudeVal, double longitudeVal,short sitVal,String routeVal,String disval)
	{
		SID = sidVal;
		CMD = cmdVal;
		latitude = latitudeVal;
		longitude = longitudeVal;
		noOfSit = sitVal;
		route = routeVal;
		distance = disval;
		isRespond = false;
	}
	
	public void update_CMD0(double latitudeVal, double longitudeVal,short sitVal,String routeVal,String disval)
	{
		CMD = 0;
		latitude = latitudeVal;
		longitude = longitudeVal;
		noOfSit = sitVal;
		route = routeVal;
		distance = disval;
	}
	
	public void update_CMD1(double latitudeVal, double longitudeVal,String nameVal,short sitVal,String routeVal,String disval)
	{
		CMD = 1;
		latitude = latitudeVal;
		longitude = longitudeVal;
		noOfSit = sitVal;
		route = routeVal;
		Name = nameVal;
		distance = disval;
		setRespond(false);
	}
	
	/**
	 * Does not touch noOfSit or Name.
	 */
	public void update_CMD2(double latitudeVal, double longitudeVal,String routeVal,String carnoVal,String phoneVal,String disval)
	{
		CMD = 2;
		latitude = latitudeVal;
		longitude = longitudeVal;
		route = routeVal;
		carno = carnoVal;
		phone = phoneVal;
		distance = disval;
		setRespond(false);
	}
	
	public void update_CMD3(double latitudeVal, double longitudeVal,String disval)
	{
		CMD = 3;
		latitude = latitudeVal;
		longitude = longitudeVal;
		distance = disval;
	}
	
	
	public void setRespond(boolean responseVal)
	{isRespond = responseVal;}
	
	public boolean getStatus() {return isRespond;}

}
