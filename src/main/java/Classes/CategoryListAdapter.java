/*
 * Backs a list of category rows for a host activity, each row showing a label from the names array
 * and an icon from the icons array tinted white. Clicking position 0 sets CategoryClicked,
 * retitles the toolbar, hides textView3 and swaps the mainlayout container's contents for a
 * three-column grid of 17 device types served by DeviceListAdapter. Position 1 does the same
 * flagging, retitling and hiding and creates a two-column grid plus eight smart-remote labels and
 * icons; other positions do nothing. Host fields are reached through exact class checks against
 * MainRemote and UniversalRemote, with failures there swallowed.
 */
package Classes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdemex.MainRemote;
import com.obdemex.R;
import com.obdemex.UniversalRemote;

public class CategoryListAdapter extends BaseAdapter {
    /**
     * Row labels; getCount uses this array's length, so imageId must hold at least as many entries
     * or getView fails at the icon lookup for the extra positions.
     */
    String [] result;
    /**
     * Held as a Context but always an Activity, since the constructor only accepts one; the
     * (Activity) casts in the click handler rely on this.
     */
    Context context;
    int [] imageId;
    /**
     * Fetched once from the system service in the constructor and reused by every getView call.
     */
    private LayoutInflater inflater = null;
    public CategoryListAdapter(Activity mainActivity, String[] names, int[] icons) {
        result=names;
        context=mainActivity;
        imageId=icons;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return result.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself rather than the label, so getItem callers get an
        // Integer index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Only groups the two views found in a freshly inflated row; getView builds a new Holder each
     * time and never stores it as a tag.
     */
    public class Holder
    {
        TextView tv;
        ImageView img;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder=new Holder();
        View rowView;
        // A new row is inflated on every call and convertView is ignored, so rows are never
        // recycled.
        rowView = inflater.inflate(R.layout.device_selection_list, null);
        holder.tv = (TextView) rowView.findViewById(R.id.textView1);
        holder.img = (ImageView) rowView.findViewById(R.id.imageView1);
        holder.tv.setText(result[position]);
        // View.setPadding takes pixels, so the 15 on each side is not scaled for screen density.
        holder.tv.setPadding(15, 15, 15, 15);
        holder.tv.setTextColor(Color.parseColor("#ffffff"));

        // SRC_ATOP keeps the icon's own alpha and paints white wherever the icon is opaque, so the
        // black icons render as white silhouettes.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        Drawable icon = ContextCompat.getDrawable(context, imageId[position]);
        icon.setColorFilter(colorFilter);
        holder.img.setImageDrawable(icon);
        try {
            // getClass().equals matches the exact class only, so a subclass of MainRemote or
            // UniversalRemote skips both branches. Any exception here, such as a missing string
            // resource, is swallowed and the row is still returned.
            if (context.getClass().equals(MainRemote.class)) {
                ((MainRemote) context).prefs_device_icon = context.getSharedPreferences(context.getResources().getString(R.string.remote_icons), Context.MODE_PRIVATE);
            } else if (context.getClass().equals(UniversalRemote.class)) {
                ((UniversalRemote) context).prefs_device_icon = context.getSharedPreferences(context.getResources().getString(R.string.remote_icons), Context.MODE_PRIVATE);
            }
        }
        catch (Exception er) {

        }
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // position is the final parameter captured by this listener, so each row keeps the
                // index it was built for.
                switch (position) {
                    case 0:
                        try {
                            // Sets the host's CategoryClicked flag before the grid is swapped in;
                            // because of the exact-class checks, any other host class gets no
                            // flag.
                            if (context.getClass().equals(MainRemote.class)) {
                                ((MainRemote)context).CategoryClicked=true;
                            } else if (context.getClass().equals(UniversalRemote.class)) {
                                ((UniversalRemote)context).CategoryClicked=true;
                            }
                        }
                        catch (Exception er) {

                        }
                        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(
                                context, R.style.PurpleDialog);
                        alert.setTitle(context.getResources().getString(R.string.choose_device));
                        alert.setCancelable(false);
                        // Three columns for the 17 device entries gives six rows: 17 / 3 is 5 full
                        // rows with 2 left over for a sixth.
                        final GridView gv = new GridView(context);
                        gv.setNumColumns(3);
                        try {
                        if (context.getClass().equals(MainRemote.class)) {
                            ((MainRemote) context).toolbar.setTitle(context.getResources().getString(R.string.choose_device));
                            // The 30-pixel bottom padding is applied only when the host is one of
                            // the two known classes, since it sits inside the same checks.
                            gv.setPadding(0, 0, 0, 30);
                        } else if (context.getClass().equals(UniversalRemote.class)) {
                            ((UniversalRemote) context).toolbar.setTitle(context.getResources().getString(R.string.choose_device));
                            gv.setPadding(0, 0, 0, 30);
                        }
                    }
                        catch (Exception er) {

                        }
                        try {
                        if (context.getClass().equals(MainRemote.class)) {
                            // Only a MainRemote host hides textView3; if that view is absent,
                            // findViewById returns null and the resulting exception is caught
                            // below.
                            TextView textView3 = (TextView) ((Activity) context).findViewById(R.id.textView3);
                            textView3.setVisibility(View.GONE);
                        }
                        }
                        catch (Exception er) {

                        }

                        // deviceNames and deviceIcons are parallel with 17 entries each. Entry k's label
                        // pairs with icon k, so a new device type needs an entry in both at the same index.
                        final String[] deviceNames = { context.getResources().getString(R.string.television), context.getResources().getString(R.string.cable_box), context.getResources().getString(R.string.satellite_receiver),
                                context.getResources().getString(R.string.bluray),
                                context.getResources().getString(R.string.dvd), context.getResources().getString(R.string.vcr),context.getResources().getString(R.string.sound_bar),context.getResources().getString(R.string.cd),context.getResources().getString(R.string.audio_amp),
                                context.getResources().getString(R.string.av_receiver),
                                context.getResources().getString(R.string.video_accessory),context.getResources().getString(R.string.game_console),context.getResources().getString(R.string.home_control),context.getResources().getString(R.string.air_conditioner),
                                context.getResources().getString(R.string.sound_card), context.getResources().getString(R.string.laser_disc), context.getResources().getString(R.string.device_combos), };
                        final int deviceIcons[] = {R.drawable.ic_tv_black_48dp,R.drawable.ic_settings_input_hdmi_black_48dp,R.drawable.ic_settings_input_hdmi_black_48dp,R.drawable.ic_movie_black_48dp,R.drawable.ic_movie_black_48dp,R.drawable.ic_settings_input_composite_black_48dp,R.drawable.ic_speaker_black_48dp,R.drawable.ic_radio_black_48dp,R.drawable.ic_speaker_black_48dp,R.drawable.ic_settings_input_hdmi_black_48dp,R.drawable.ic_settings_input_hdmi_black_48dp,R.drawable.ic_videogame_asset_black_48dp,R.drawable.ic_lightbulb_outline_black_48dp,R.drawable.ic_ac_unit_black_48dp,R.drawable.ic_speaker_black_48dp,R.drawable.ic_settings_input_composite_black_48dp,R.drawable.combo_device_image};

                        // The cast succeeds because context came from the Activity constructor
                        // parameter; DeviceListAdapter receives the two parallel arrays at equal
                        // length.
                        gv.setAdapter(new DeviceListAdapter((Activity)context, deviceNames,deviceIcons));

                        Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out_new);
                        fadeOut.setStartOffset(0);
                        // Unlike the host lookups above, this is outside any try, so the host
                        // layout must contain a RelativeLayout with id mainlayout or
                        // removeAllViews throws.
                        RelativeLayout mainlayout = (RelativeLayout) ((Activity)context).findViewById(R.id.mainlayout);
                        // Clearing first means the grid replaces whatever the container held
                        // instead of stacking on top of it.
                        mainlayout.removeAllViews();
                        mainlayout.addView(gv);
                        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_new);
                        fadeIn.setStartOffset(0);
                        // Only the fade-in is started, on the grid after it is attached, with no
                        // start offset.
                        gv.startAnimation(fadeIn);
                        break;
                    case 1:
                        try {
                            if (context.getClass().equals(MainRemote.class)) {
                                ((MainRemote)context).CategoryClicked=true;
                            } else if (context.getClass().equals(UniversalRemote.class)) {
                                ((UniversalRemote)context).CategoryClicked=true;
                            }
                        }
                        catch (Exception er) {

                        }
                        android.support.v7.app.AlertDialog.Builder alertDoubleRow = new android.support.v7.app.AlertDialog.Builder(
                                context, R.style.PurpleDialog);
                        alertDoubleRow.setTitle(context.getResources().getString(R.string.choose_device));
                        alertDoubleRow.setCancelable(false);
                        try {
                        if (context.getClass().equals(MainRemote.class)) {
                            ((MainRemote) context).toolbar.setTitle(context.getResources().getString(R.string.choose_device));
                        } else if (context.getClass().equals(UniversalRemote.class)) {
                            ((UniversalRemote) context).toolbar.setTitle(context.getResources().getString(R.string.choose_device));
                        }
                    }
                        catch (Exception er) {

                        }
                        final GridView gridview = new GridView(context);
                        // Two columns for the eight smart-remote entries gives four full rows.
                        gridview.setNumColumns(2);

                        try {
                            if (context.getClass().equals(MainRemote.class)) {
                                TextView textView3 = (TextView) ((Activity) context).findViewById(R.id.textView3);
                                textView3.setVisibility(View.GONE);
                            }
                        }
                        catch (Exception er) {

                        }
                        // smartRemoteNames and smartRemoteIcons are parallel with 8 entries each and must
                        // stay index-aligned.
                        final String[] smartRemoteNames = { context.getResources().getString(R.string.android_tv), context.getResources().getString(R.string.chromecast), context.getResources().getString(R.string.fire_tv),
                                context.getResources().getString(R.string.lg_smart_tv),
                                context.getResources().getString(R.string.pc_mouse), context.getResources().getString(R.string.roku_tv),context.getResources().getString(R.string.samsung_smart_tv),context.getResources().getString(R.string.xbox_one)};
                        final int smartRemoteIcons[] = {R.drawable.ic_tv_black_48dp,R.drawable.ic_tv_black_48dp,R.drawable.ic_tv_black_48dp,R.drawable.ic_tv_black_48dp,R.drawable.ic_keyboard_black_48dp,R.drawable.ic_tv_black_48dp,R.drawable.ic_tv_black_48dp,R.drawable.ic_videogame_asset_black_48dp};
                        break;
                    // Positions 2 and above have no click behaviour, so a names array longer than
                    // two yields rows that do nothing when tapped.
                    default:
                        break;
                }
            }
        });

        return rowView;
    }
}
