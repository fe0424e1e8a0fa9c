/*
 * Holds one manufacturer name behind a getter and setter; toString wraps the value in a labelled
 * string.
 */
package Classes;

public class Manufacturer {

	    private String Manufacturer;

	    public String getManufacturer ()
	    {
	        return Manufacturer;
	    }

	    public void setManufacturer (String Manufacturer)
	    {
	        this.Manufacturer = Manufacturer;
	    }

	    @Override
	    public String toString()
	    {
	        return "ClassPojo [Manufacturer = "+Manufacturer+"]";
	    }
	}
