/*
 * Holds one IR string behind a getter and setter; toString wraps it in a label.
 */
package Classes;

public class IR {
    private String IR;

    public String getIR ()
    {
        return IR;
    }

    public void setIR (String IR)
    {
        this.IR = IR;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [IR = "+IR+"]";
    }
}
