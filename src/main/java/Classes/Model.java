/*
 * Holds a single Model string with a getter and setter, and prints it inside a ClassPojo label.
 */
package Classes;

public class Model {
    private String Model;

    public String getModel ()
    {
        return Model;
    }

    public void setModel (String Model)
    {
        this.Model = Model;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [Model = "+Model+"]";
    }
}
