/*
 * Shows a fixed list of device-type rows and turns a tap on a row into a device-type choice for
 * the hosting screen. Each row is a white label over a white-tinted icon. The constructor keeps
 * the names and icon ids as parallel arrays, getCount sizes the list from the names, and getView
 * builds each row and attaches its click listener. On a tap the listener checks whether the host
 * activity is exactly MainRemote or UniversalRemote and shows a loading dialog on it. It then
 * writes the chosen type string into the host's NewDeviceType field and its prefs_device_icon
 * preferences, and calls executeMethod.
 */
package Classes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdemex.MainRemote;
import com.obdemex.R;
import com.obdemex.UniversalRemote;

public class DeviceListAdapterCombo extends BaseAdapter {

    /**
     * Host activity, used for resources, the inflater service and drawables; on a tap it is cast
     * to MainRemote or UniversalRemote to reach their fields.
     */
    Activity context;
    /**
     * Row labels; the array's length sets the row count, so each label's index also picks the
     * switch case in onClick.
     */
    String[] result;
    private LayoutInflater inflater=null;
    /**
     * Drawable resource ids matched to result by index; it needs at least as many entries as
     * result, because getView reads imageId[position] with no bounds check.
     */
    int[] imageId;
    public DeviceListAdapterCombo(Activity mainActivity, String[]
            names, int[] icons) {

        result=names;
        context=mainActivity;
        imageId=icons;
        // Looked up once here and reused by every getView call.
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Groups the two child views looked up for one row; getView makes a new one on each call.
     */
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
        // Returns the position itself, boxed as an Integer, not the label.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        // The row id equals the position, so ids stay stable while the array is unchanged.
        return position;
    }


    /**
     * Builds a fresh row on every call; convertView is not reused, so the layout is inflated each
     * time a row is drawn.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder=new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.device_selection_list, null);
        holder.tv=(TextView) rowView.findViewById(R.id.textView1);
        holder.img=(ImageView) rowView.findViewById(R.id.imageView1);

        // The list only asks for positions below getCount, so result[position] is in range.
        holder.tv.setText(result[position]);
        holder.tv.setTextColor(Color.parseColor("#ffffff"));

        // SRC_ATOP paints white only over the icon's opaque pixels, so its shape is kept and
        // transparent areas stay clear.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter( Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.SRC_ATOP);

        // An id past the end of imageId throws here, and nothing in this method catches it.
        Drawable d = ContextCompat.getDrawable(context, imageId[position]);
        d.setColorFilter(colorFilter);
        holder.img.setImageDrawable(d);

        // position is final so the anonymous listener captures this row's index; the listener runs
        // when the row is tapped.
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Maps the row index to a device-type string resource: 0 tvdvd, 1 tvvcr, 2 cdaux,
                // 3 cddvd, 4 dvdaux, 5 vcrdvr. Any other index falls through and the tap does
                // nothing, so the order of the names passed in must match these cases.
                switch (position){
                    // Example: tapping the first row stores the tvdvd string in NewDeviceType and
                    // in the preference before executeMethod is called.
                    case 0:
                        // getClass().equals matches the exact class only, so a subclass of either
                        // activity, or any other host, skips both branches. In each branch the
                        // dialog is created and shown first, then NewDeviceType and the
                        // tmpdeviceholder preference get the same string, and executeMethod runs
                        // last so both values are already set. apply() updates the in-memory
                        // preferences at once and writes to disk in the background.
                        if (context.getClass().equals(MainRemote.class)) {
                            ((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
                            ((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
                            ((MainRemote) context).progress.show();

                            ((MainRemote) context).NewDeviceType = context.getResources().getString(R.string.tvdvd);
                            ((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string.tvdvd)).apply();
                            ((MainRemote) context).executeMethod();
                        } else if (context.getClass().equals(UniversalRemote.class)) {
                            ((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
                            ((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
                            ((UniversalRemote) context).progress.show();

                            ((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string.tvdvd);
                            ((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string.tvdvd)).apply();
                            ((UniversalRemote) context).executeMethod();
                        }
                        // Ends case 0 so it does not run into case 1.
                        break;
                    // Same steps as case 0 with the tvvcr string.
                    case 1:
                        if (context.getClass().equals(MainRemote.class)) {
                            ((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
                            ((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
                            ((MainRemote) context).progress.show();

                            ((MainRemote) context).NewDeviceType = context.getResources().getString(R.string.tvvcr);
                            ((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string.tvvcr)).apply();
                            ((MainRemote) context).executeMethod();

                        } else if (context.getClass().equals(UniversalRemote.class)) {
                            ((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
                            ((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
                            ((UniversalRemote) context).progress.show();

                            ((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string.tvvcr);
                            ((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string.tvvcr)).apply();
                            ((UniversalRemote) context).executeMethod();
                        }
                        break;
                    // Same steps with the cdaux string.
                    case 2:
                        if (context.getClass().equals(MainRemote.class)) {
                            ((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
                            ((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
                            ((MainRemote) context).progress.show();

                            ((MainRemote) context).NewDeviceType = context.getResources().getString(R.string.cdaux);
                            ((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string.cdaux)).apply();
                            ((MainRemote) context).executeMethod();
                        } else if (context.getClass().equals(UniversalRemote.class)) {
                            ((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
                            ((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
                            ((UniversalRemote) context).progress.show();

                            ((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string.cdaux);
                            ((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string.cdaux)).apply();
                            ((UniversalRemote) context).executeMethod();
                        }
                        break;
                    // Same steps with the cddvd string.
                    case 3:
                        if (context.getClass().equals(MainRemote.class)) {
                            ((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
                            ((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
                            ((MainRemote) context).progress.show();

                            ((MainRemote) context).NewDeviceType = context.getResources().getString(R.string.cddvd);
                            ((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string.cddvd)).apply();
                            ((MainRemote) context).executeMethod();
                        } else if (context.getClass().equals(UniversalRemote.class)) {
                            ((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
                            ((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
                            ((UniversalRemote) context).progress.show();

                            ((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string.cddvd);
                            ((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string.cddvd)).apply();
                            ((UniversalRemote) context).executeMethod();
                        }
                        break;
                    // Same steps with the dvdaux string.
                    case 4:

                        if (context.getClass().equals(MainRemote.class)) {
                            ((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
                            ((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
                            ((MainRemote) context).progress.show();

                            ((MainRemote) context).NewDeviceType = context.getResources().getString(R.string.dvdaux);
                            ((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string.dvdaux)).apply();
                            ((MainRemote) context).executeMethod();
                        } else if (context.getClass().equals(UniversalRemote.class)) {
                            ((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
                            ((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
                            ((UniversalRemote) context).progress.show();

                            ((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string.dvdaux);
                            ((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string.dvdaux)).apply();
                            ((UniversalRemote) context).executeMethod();
                        }
                        break;
                    // Same steps with the vcrdvr string.
                    case 5:
                        if (context.getClass().equals(MainRemote.class)) {
                            ((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
                            ((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
                            ((MainRemote) context).progress.show();

                            ((MainRemote) context).NewDeviceType = context.getResources().getString(R.string.vcrdvr);
                            ((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string.vcrdvr)).apply();
                            ((MainRemote) context).executeMethod();
                        } else if (context.getClass().equals(UniversalRemote.class)) {
                            ((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
                            ((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
                            ((UniversalRemote) context).progress.show();

                            ((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string.vcrdvr);
                            ((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string.vcrdvr)).apply();
                            ((UniversalRemote) context).executeMethod();
                        }
                        // Last handled index; rows past the sixth ignore taps.
                        break;
                }
            }
        });
        // Each built row carries its own listener, because rows are never recycled.
        return rowView;
    }
}
