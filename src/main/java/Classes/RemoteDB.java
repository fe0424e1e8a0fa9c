/*
 * Stores infrared remote layouts in SQLite. Each remote is one table of button rows holding name,
 * IR code, colours, position, background and text size. An optional companion table, named after
 * the remote plus "Macro", holds up to seven codes, delays and names per position. Every table
 * name and dynamic column name passes through quoteIdentifier before it is spliced into SQL, while
 * values go in as bound arguments. Getters copy their answer into the shared Data field and return
 * it, so the last matching row wins. Callers open the database through a constructor and release
 * it with CloseDB.
 */
package Classes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class RemoteDB {
    public SQLiteDatabase myDB;
    public File DatabaseName;
    public String TableName;
    /**
     * Scratch result shared by the getters; each getter overwrites it, so a value read earlier is
     * replaced on the next call.
     */
    public String Data;
    public Context context;

    /**
     * Opens the given file if it exists; otherwise opens, or creates, a database at a fixed path,
     * so myDB is set in both cases.
     */
    public RemoteDB(Context ctxt,File DataBase){
        this.DatabaseName = DataBase;
        context = ctxt;
        if(DatabaseName.exists()){
            myDB = SQLiteDatabase.openOrCreateDatabase(DatabaseName, null);
        }else{
            myDB = SQLiteDatabase.openOrCreateDatabase("/data/data/com.obdemex/databases/IRRemoteDB", null);
        }
        TableName = "";
        Data = "";
    }
    /**
     * Same as the other constructor, but context is never assigned and stays null.
     */
    public RemoteDB (File DataBase){
        this.DatabaseName = DataBase;
        if(DatabaseName.exists()){
            myDB = SQLiteDatabase.openOrCreateDatabase(DatabaseName, null);
        }else{
            myDB = SQLiteDatabase.openOrCreateDatabase("/data/data/com.obdemex/databases/IRRemoteDB", null);
        }
        TableName = "";
        Data = "";
    }
    /**
     * These column names are the ones every button getter and setter reads by name; IF NOT EXISTS
     * makes a second call for the same remote a no-op, and any SQL error is swallowed.
     */
    public void CreateNewRemoteTable(String remoteName){ //creates new table
        try {
            myDB.execSQL("CREATE TABLE IF NOT EXISTS " + quoteIdentifier(remoteName) +
                    " (Name VARCHAR NOT NULL, IR VARCHAR, ButtonBackgroundColor VARCHAR, TextColor VARCHAR, Position VARCHAR, RemoteBackground VARCHAR, TextSize VARCHAR);");
        } catch (Exception e) {

        }
    }
    /**
     * The macro table has 22 text columns: position, then seven codes, seven delays and seven
     * names.
     */
    public void CreateNewRemoteMacroTable(String remoteName){
        try {
            myDB.execSQL("CREATE TABLE IF NOT EXISTS " + quoteIdentifier(remoteName + "Macro") +
                    " (position VARCHAR, firstCode VARCHAR, secondCode VARCHAR, thirdCode VARCHAR, fourthCode VARCHAR, fifthCode VARCHAR, sixthCode VARCHAR, seventhCode VARCHAR," +
                    "delay1 VARCHAR, delay2 VARCHAR, delay3 VARCHAR, delay4 VARCHAR, delay5 VARCHAR, delay6 VARCHAR, delay7 VARCHAR," +
                    " name1 VARCHAR, name2 VARCHAR, name3 VARCHAR, name4 VARCHAR, name5 VARCHAR, name6 VARCHAR, name7 VARCHAR);");

        } catch (Exception e) {
        }
    }
    public void InsertIntoRemoteMacroTable(String remoteName, String position,
                                           String firstCode, String secondCode, String thirdCode, String fourthCode,
                                           String fifthCode, String sixthCode, String seventhCode,
                                           String delay1,String delay2,String delay3,String delay4,String delay5,String delay6,
                                           String delay7, String name1,String name2,String name3,String name4,
                                           String name5,String name6,String name7 ){
        // The 22 placeholders bind in the same order as the column list, so each argument must
        // stay at its matching index.
        myDB.execSQL("INSERT INTO " + quoteIdentifier(remoteName + "Macro") + " (position, firstCode, secondCode, thirdCode, fourthCode, fifthCode, sixthCode, seventhCode," +
                " delay1, delay2, delay3, delay4, delay5, delay6, delay7," +
                " name1, name2, name3, name4, name5, name6, name7) VALUES (?, ?, ?, ?, ?, ?, ?, ?," +
                " ?, ?, ?, ?, ?, ?, ?," +
                " ?, ?, ?, ?, ?, ?, ?);",
                new Object[]{position, firstCode, secondCode, thirdCode, fourthCode, fifthCode, sixthCode, seventhCode,
                        delay1, delay2, delay3, delay4, delay5, delay6, delay7,
                        name1, name2, name3, name4, name5, name6, name7});
    }
    /**
     * Both the table name and the column name are quoted, while the new value and the position are
     * bound; the row is chosen by the position column, not by ROWID.
     */
    public void UpdateMacro(String TableName, String txt,String Position,String column){
        try{
            myDB.execSQL("UPDATE " + quoteIdentifier(TableName + "Macro") + " SET "+ quoteIdentifier(column) + " = ? WHERE position = ?", new Object[]{txt, Position});

        }catch (Exception e){

        }
    }
    /**
     * Reads the named column from macro rows whose position matches; with several matches the last
     * one is returned.
     */
    public String GetMacro(String RemoteName, String position,String column){
        Cursor c = myDB.rawQuery("SELECT * FROM " + quoteIdentifier(RemoteName + "Macro") + " WHERE position=?", new String[]{position});
        int Column_Name = c.getColumnIndex(column);
        c.moveToFirst();
        if(c!=null){
            do{
                Data = c.getString(Column_Name);
            }while(c.moveToNext());
        }
        c.close();
        return Data;
    }
    /**
     * The button setters select by ROWID, whereas the getters match the Position column, so the
     * two address the same button only when Position holds the same number as ROWID.
     */
    public void UpdateButtonText(String TableName, String txt,String Position){
        try{
            myDB.execSQL("UPDATE " + quoteIdentifier(TableName) + " SET Name = ? WHERE ROWID = ?", new Object[]{txt, Position});

        }catch (Exception e){
        }
    }
    public void UpdateButtonIRCODE(String TableName, String txt,String Position){
        try{
            myDB.execSQL("UPDATE " + quoteIdentifier(TableName) + " SET IR = ? WHERE ROWID = ?", new Object[]{txt, Position});
        }catch (Exception e){
        }
    }
    public void UpdateButtonColor(String TableName, String txt,String Position){
        try{
            myDB.execSQL("UPDATE " + quoteIdentifier(TableName) + " SET ButtonBackgroundColor = ? WHERE ROWID = ?", new Object[]{txt, Position});

        }catch (Exception e){
        }
    }
    /**
     * Writes txt into the TextSize column of every row, one ROWID at a time.
     */
    public void UpdateActionBarColor(String TableName, String txt){
        // ROWIDs run from 1 to the row count. The loop bound re-counts the rows on every pass.
        // Each update has its own try, so one failure does not stop the rest.
        for(int i =1;i<=getTableSize(TableName);i++){
            try{
                // ROWID is compared with the text of i; ROWID's integer affinity turns '3' into 3,
                // so the match works.
                myDB.execSQL("UPDATE " + quoteIdentifier(TableName) + " SET TextSize = ? WHERE ROWID = '" + i+"'", new Object[]{txt});
            }catch (Exception e){
            }
        }

    }
    /**
     * Unlike UpdateActionBarColor, the whole loop sits in one try, so the first failed update
     * skips all later rows.
     */
    public void UpdateRemoteColor(String TableName, String txt){
        try{
            for(int i =1;i<=getTableSize(TableName);i++){
                myDB.execSQL("UPDATE " + quoteIdentifier(TableName) + " SET RemoteBackground = ? WHERE ROWID = '" + i+"'", new Object[]{txt});
            }

        }catch (Exception e){
        }
    }
    /**
     * Adds one button row with all seven values bound; String.valueOf turns a null name into the
     * text "null", which satisfies the NOT NULL rule on Name.
     */
    public void InsertIntoRemoteDB(String remoteName, String name, String ir, String background_color,
                                   String text_color, String position, String remoteback, String textsize){
        myDB.execSQL("INSERT INTO " + quoteIdentifier(remoteName) + " (Name, IR, ButtonBackgroundColor, TextColor, " +
                "Position, RemoteBackground, TextSize) VALUES (?, ?, ?, ?, ?, ?, ?);",
                new Object[]{String.valueOf(name), ir, background_color, text_color, position, remoteback, textsize});
    }
    /**
     * Returns 0 when the count query throws, for example because the table is missing, so loops
     * bounded by this value run zero times.
     */
    public int getTableSize(String tblname){
        int count;
        try {
            Cursor mCount= myDB.rawQuery("SELECT COUNT(*) FROM "+ quoteIdentifier(tblname), null);
            mCount.moveToFirst();
            count = mCount.getInt(0);
            mCount.close();
        }catch (Exception e){
            count = 0;
        }

        return count;
    }
    /**
     * SELECT * inserts by column position, so Destination must have the same number and order of
     * columns as Source, for example both made by CreateNewRemoteTable.
     */
    public void CopyRemoteTable(String Source, String Destination){
        myDB.execSQL("INSERT INTO " + quoteIdentifier(Destination) + " SELECT * FROM " + quoteIdentifier(Source));
    }
    /**
     * Lists table names from sqlite_master in name order with underscores turned into spaces,
     * leaving out the Android metadata table and the main samsung2 table.
     */
    public ArrayList<String> listTables() {
        ArrayList<String> tableList = new ArrayList<String>();
        final String SQL_GET_ALL_TABLES = "SELECT name FROM sqlite_master WHERE type='table' ORDER BY name";
        Cursor cursor = myDB.rawQuery(SQL_GET_ALL_TABLES, null);
        cursor.moveToFirst();
        // Cursor isn't null at this point unless and exception is thrown

        if ( ! cursor.isAfterLast()){
            do {
                if(!cursor.getString(0).replaceAll("_", " ").equals("main_samsung2") && !cursor.getString(0).replaceAll("_", " ").equals("android metadata")
                        && !cursor.getString(0).replaceAll("_", " ").equals("main samsung2") && !cursor.getString(0).replaceAll("_", " ").equals("android_metadata")){
                    // Callers get the space form of the name; a table stored with underscores must
                    // have them restored before it is queried by that name.
                    tableList.add(cursor.getString(0).replaceAll("_", " "));
                }

            } while (cursor.moveToNext());
        }
        // close cursor
        cursor.close();
        return tableList;
    }

    /**
     * Matches the Position column as bound text; returns "" when no row matches and the last row's
     * name when several do.
     */
    public  String GetButtonName(String RemoteName, String position){
        Cursor c = myDB.rawQuery("SELECT * FROM " + quoteIdentifier(RemoteName) + " WHERE Position=?", new String[]{position});
        int Column_Name = c.getColumnIndex("Name");
        Data = "";
        if(c.moveToFirst()){
            do{
                Data = c.getString(Column_Name);
            }while(c.moveToNext());
        }
        c.close();
        return Data;
    }
    public  String GetRemoteBackground(String RemoteName){
        // The first button's row carries the remote-wide background, since UpdateRemoteColor
        // writes it into every row; Position has text affinity, so the literal 1 is compared as
        // '1'.
        Cursor c = myDB.rawQuery("SELECT * FROM " + quoteIdentifier(RemoteName) + " WHERE Position=1" , null);
        int Column_RemoteBackground = c.getColumnIndex("RemoteBackground");
        // With no such row the answer is "default", which keeps the layout's own background.
        Data = "default";
        if(c.moveToFirst()){
            do{
                Data = c.getString(Column_RemoteBackground);
            }while(c.moveToNext());
        }
        c.close();
        return Data;
    }
    /**
     * Reads the TextSize column; "#ff0000" is the fallback when no row matches.
     */
    public  String GetButtonTextSize(String RemoteName, String position){
        try{
            Cursor c = myDB.rawQuery("SELECT * FROM " + quoteIdentifier(RemoteName) + " WHERE Position=?", new String[]{position});
            int Column_TextSize = c.getColumnIndex("TextSize");
            Data = "#ff0000";
            if(c.moveToFirst()){
                do{
                    Data = c.getString(Column_TextSize);
                }while(c.moveToNext());
            }
            c.close();
            return Data;
        }catch (Exception e){

        }
        // Returned when the lookup throws, e.g. when the table is missing; no row gives it too.
        return "#ff0000";
    }
    public  String GetButtonIR(String RemoteName, String position){
        try {
            Cursor c = myDB.rawQuery("SELECT * FROM " + quoteIdentifier(RemoteName) + " WHERE Position=?", new String[]{position});
            int Column_IR = c.getColumnIndex("IR");
            Data = "";
            if (c.moveToFirst()) {
                do {
                    Data = c.getString(Column_IR);
                } while (c.moveToNext());
            }
            c.close();
            return Data;
        }catch (Exception e){}
        // Returned when the table is missing; a missing row gives "" too.
        return "";
    }
    /**
     * Returns "" when no row matches, like the other plain getters.
     */
    public  String GetButtonBackgroundColor(String RemoteName, String position){
        Cursor c = myDB.rawQuery("SELECT * FROM " + quoteIdentifier(RemoteName) + " WHERE Position=?", new String[]{position});
        int Column_ButtonBackgroundColor = c.getColumnIndex("ButtonBackgroundColor");
        Data = "";
        if(c.moveToFirst()){
            do{
                Data = c.getString(Column_ButtonBackgroundColor);
            }while(c.moveToNext());
        }
        c.close();
        return Data;
    }
    /**
     * Reads the same TextSize column that UpdateActionBarColor writes, so the action bar colour
     * and GetButtonTextSize share one stored value.
     */
    public  String GetActionBarColor(String RemoteName, String position){
        Cursor c = myDB.rawQuery("SELECT * FROM " + quoteIdentifier(RemoteName) + " WHERE Position=?", new String[]{position});
        int Column_TextSize = c.getColumnIndex("TextSize");
        Data = "";
        if(c.moveToFirst()){
            do{
                Data = c.getString(Column_TextSize);
            }while(c.moveToNext());
        }
        c.close();
        return Data;
    }
    public  String GetButtonTextColor(String RemoteName, String position){
        Cursor c = myDB.rawQuery("SELECT * FROM " + quoteIdentifier(RemoteName) + " WHERE Position=?", new String[]{position});
        int Column_TextColor = c.getColumnIndex("TextColor");
        Data = "";
        if(c.moveToFirst()){
            do{
                Data = c.getString(Column_TextColor);
            }while(c.moveToNext());
        }
        c.close();
        return Data;
    }
    /**
     * Builds one "Name/IR" line per matching row, each ending in a newline; for example, two rows
     * give "Power/A1\nPower/B2\n", and no match gives "".
     */
    public  String GetButton(String RemoteName, String position) {
        Cursor c = myDB.rawQuery("SELECT * FROM " + quoteIdentifier(RemoteName) + " WHERE Position=?", new String[]{position});
        String Name = "";
        String IR = "";
        int Column_Name = c.getColumnIndex("Name");
        int Column_IR = c.getColumnIndex("IR");
        Data = "";
        if(c.moveToFirst()){
            do{
                Name = c.getString(Column_Name);
                IR = c.getString(Column_IR);
                Data +=(Name + "/"+IR+"\n");
            }while(c.moveToNext());
        }
        c.close();
        return Data;
    }
    /**
     * A query that runs means the table exists; rawQuery throws for a missing table, and that path
     * returns "No Table".
     */
    public String GetTableExists(String RemoteName){
        try {
            Cursor c = myDB.rawQuery("SELECT * FROM " + quoteIdentifier(RemoteName), null);
            if (c != null) {
                c.close();
                return "Table Exists";
            } else {
                c.close();
                return "Don't Know";
            }
        }catch(Exception e){

        }
        return "No Table";
    }
    public void DeleteTable(String remoteName){
        Log.d("inside delete","here2");
        // IF EXISTS makes dropping a missing table a no-op; the companion Macro table is left in
        // place.
        myDB.execSQL("DROP TABLE IF EXISTS "+quoteIdentifier(remoteName));
    }
    public void DeleteAllTableContents(String remoteName){
        // A null where clause deletes every row but keeps the table and its columns.
        myDB.delete(quoteIdentifier(remoteName), null, null);
    }
    /**
     * Wraps the name in double quotes and doubles any inner quote, so the whole string is one
     * SQLite identifier; for example, my"tv becomes "my""tv", and spaces are kept.
     */
    private static String quoteIdentifier(String name){
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
    /**
     * Closes the connection if one was opened; every getter and setter needs myDB open, so call
     * this last.
     */
    public void CloseDB(){
        if(myDB != null){
            myDB.close();
        }

    }
}
