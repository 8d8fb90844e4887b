/*
 * Holds a name and an integer value set at construction, plus a Regid set later through its
 * setter.
 */
package csv.pcp;

public class Model
{
	String name;
	String Regid;
	int value;

	Model(String name,int value)
	{
		this.name=name;
		this.value=value;
	}

	public void setRegid(String regidVal)
	{Regid=regidVal;}

	public String getRegid()
	{return Regid;}
	
	public String getName()
	{
		return name;
	}
	
	public int getValue()
	{
		return value;
	}
}
