/*
 * Lists saved remotes as rows with a white label and a tinted icon, and a tap on a row opens that
 * remote in UniversalRemote. getView fills each row inside a try, so a missing icon or label
 * leaves the row partly filled instead of raising an error. The click listener turns spaces in the
 * label into underscores to form a table name and probes the IRRemoteDB file in external storage
 * for that table. It then closes the host activity's database and records the name through the
 * host's SaveRemoteNametoFile. Last, it starts UniversalRemote with the name as TABLENAME and
 * finishes the host.
 */
package Classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdemex.MainRemote;
import com.obdemex.R;
import com.obdemex.UniversalRemote;

import java.io.File;

public class DeviceListAdapterSavedRemotes extends BaseAdapter {

    Activity context;
    String[] result;
    private LayoutInflater inflater=null;
    int[] imageId;
    /**
     * Set on each tap to a new RemoteDB over the IRRemoteDB file; here it only reads one button
     * code for the log.
     */
    public RemoteDB remoteDB;
    public DeviceListAdapterSavedRemotes(Activity mainActivity, String[]
            names, int[] icons) {

        result=names;
        context=mainActivity;
        imageId=icons;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public class Holder
    {
        TextView tv;
        ImageView img;
    }
    @Override
    public int getCount() {
        return result.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }


    /**
     * Same row building as the combo adapter, but guarded; convertView is ignored, so every call
     * inflates a new row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder=new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.device_selection_list, null);
        holder.tv=(TextView) rowView.findViewById(R.id.textView1);
        holder.img=(ImageView) rowView.findViewById(R.id.imageView1);
        // Any failure here, such as an index past the end of imageId, is swallowed, and the row
        // keeps whatever was set before the throw.
        try {
            holder.tv.setText(result[position]);
            holder.tv.setTextColor(Color.parseColor("#ffffff"));

            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter( Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.SRC_ATOP);

            Drawable d = ContextCompat.getDrawable(context,imageId[position]);
            d.setColorFilter(colorFilter);
            holder.img.setImageDrawable(d);
        }catch(Exception e)
        {
            //if the device list icons are missing it may be because the database table has more remotes than icon images!!!
        }
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: a row labelled "Living Room TV" becomes Living_Room_TV, which is used
                // below as the table name.
                String name = result[position].replaceAll(" ", "_");
                Log.d("nameclickis ", name);
                // This relative name is resolved against the external storage root, so the file
                // sits at the top level of that root.
                String backupDBPath = "IRRemoteDB";
                File backupDB = new File(Environment.getExternalStorageDirectory(), backupDBPath);
                try {
                    // If construction throws, the read below is skipped and the tap goes on.
                    remoteDB = new RemoteDB(context, backupDB);
                    // Reads the code stored for button "0" of this table. The value only goes to
                    // the log, and any exception here is swallowed before the navigation below.
                    String ir = remoteDB.GetButtonIR(name, "0");
                    Log.d("inputDB ", ir);
                } catch (Exception e) {

                }
                try {
                    Log.d("nameclickis1", name);
                    try {
                        // Closes the host's own database before leaving it, using the same
                        // exact-class match as the combo adapter; a null remoteDB throws, and the
                        // error is caught.
                        if (context.getClass().equals(MainRemote.class)) {
                            ((MainRemote) context).remoteDB.CloseDB();
                        }else if (context.getClass().equals(UniversalRemote.class)) {
                            ((UniversalRemote) context).remoteDB.CloseDB();
                        }
                    }catch(Exception e)
                    {

                    }
                    // The extras tell UniversalRemote which fragment to show first and which table
                    // to load; the second space replacement changes nothing, since name has no
                    // spaces left.
                    Intent intent = new Intent();
                    intent.setClass(context.getApplicationContext(), UniversalRemote.class);
                    intent.putExtra("FragPosition", 0);
                    intent.putExtra("TABLENAME", name.replace(" ", "_"));
                    try
                    {
                        // Stores the table name through the host before leaving; errors are
                        // ignored so that navigation still goes ahead.
                        if (context.getClass().equals(MainRemote.class)) {
                            ((MainRemote) context).SaveRemoteNametoFile(name.replace(" ", "_"));
                        }else if (context.getClass().equals(UniversalRemote.class)) {
                            ((UniversalRemote) context).SaveRemoteNametoFile(name.replace(" ", "_"));
                        }
                    }catch(Exception e)
                    {

                    }

                    // The activity is started through the application context, and the host then
                    // finishes so it leaves the back stack; if the start throws, the catch below
                    // retries from the activity itself.
                    context.getApplicationContext().startActivity(intent);
                    context.finish();
                } catch (Exception e) {
                    // The fallback path repeats the close, intent and save steps.
                    try {
                        if (context.getClass().equals(MainRemote.class)) {
                            ((MainRemote) context).remoteDB.CloseDB();
                        }else if (context.getClass().equals(UniversalRemote.class)) {
                            ((UniversalRemote) context).remoteDB.CloseDB();
                        }
                    }catch(Exception e2)
                    {

                    }
                    Intent intent = new Intent();
                    intent.setClass(context.getApplicationContext(), UniversalRemote.class);
                    intent.putExtra("FragPosition", 0);
                    intent.putExtra("TABLENAME", name.replace(" ", "_"));
                    try
                    {
                        // Here the start and finish go through the host activity, and only for the
                        // two known host classes; with any other host the tap has no effect.
                        if (context.getClass().equals(MainRemote.class)) {
                            ((MainRemote) context).SaveRemoteNametoFile(name.replace(" ", "_"));
                            ((MainRemote) context).startActivity(intent);
                            ((MainRemote) context).finish();
                        }else if (context.getClass().equals(UniversalRemote.class)) {
                            ((UniversalRemote) context).SaveRemoteNametoFile(name.replace(" ", "_"));
                            ((UniversalRemote) context).startActivity(intent);
                            ((UniversalRemote) context).finish();
                        }

                    }catch(Exception e2)
                    {

                    }
                }
            }
        });
        return rowView;
    }
}
