/*
 * Holds a list of code strings and a flag that marks the list as a macro.
 */
package Classes;

import java.util.ArrayList;

public class Macro {
    ArrayList<String> arrCodes = new ArrayList<>();
    boolean isMacro = false;

    int position;

    //Getter and setter methods



    public ArrayList<String> getArrCodes(int position)
    {
        // Returns the whole stored list, whatever position is passed.
        return arrCodes;
    }

    public void setArrCodes (ArrayList<String> ir)
    {
        // Stores the caller's list itself, so later changes to it show here.
        this.arrCodes = ir;
    }

    public boolean isMacro ()
    {
        return isMacro;
    }

    public void setIsMacro (boolean isMacro)
    {
        this.isMacro = isMacro;
    }

}
