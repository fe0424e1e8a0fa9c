/*
 * Supplies the rows of a device-type picker list for an activity that is either a MainRemote or a
 * UniversalRemote, and turns a tap on a row into a request on that activity. Each getView call
 * inflates a fresh row, shows the caller's label and a white-tinted icon for that position, points
 * the host's prefs_device_icon field at a private SharedPreferences file, and attaches a click
 * listener. Tapping positions 0 to 15 shows a progress dialog, writes one device-type string into
 * both the host's NewDeviceType field and the preferences under the tmpdeviceholder key, then
 * calls the host's executeMethod. Tapping position 16 sets the host's comboClicked flag and
 * replaces the content of the mainlayout view with a three-column grid driven by
 * DeviceListAdapterCombo. The adapter reaches its host only through these public fields and
 * methods, so taps have an effect only when the host's runtime class is exactly one of the two
 * named activities.
 */
package Classes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdemex.MainRemote;
import com.obdemex.R;
import com.obdemex.UniversalRemote;

/**
 * Count, item and id all come straight from the position, so the position is the only key that
 * links a row's label, icon and click action.
 */
public class DeviceListAdapter extends BaseAdapter {
	
	
	/**
	 * Labels shown per row, indexed by position; its length is what getCount reports, so it
	 * decides how many rows the list asks for.
	 */
	String [] result;
	/**
	 * Host activity, used for resources, the inflater, preferences and findViewById, and cast to
	 * MainRemote or UniversalRemote whenever its exact class matches one of them.
	 */
	Activity context;
	/**
	 * Drawable resource ids parallel to result; it must hold at least as many entries as result,
	 * because getView reads imageId[position] for every position up to result.length - 1. For
	 * example, 17 names with only 16 icons throws ArrayIndexOutOfBoundsException when the
	 * seventeenth row is drawn.
	 */
	int [] imageId;
	/**
	 * Obtained once in the constructor and reused for every row inflation.
	 */
	private LayoutInflater inflater=null;
	
	
	/**
	 * Both arrays are stored by reference, not copied, so changes the caller makes to them later
	 * show up in rows built afterwards.
	 */
	public DeviceListAdapter(Activity mainActivity, String[] names, int[] icons) {
		result=names;
		context=mainActivity;
		imageId=icons;
		// The cast is required because getSystemService returns Object.
		inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null names array throws here; an empty array gives zero rows, and getView is then
		// never called.
		return result.length;
	}

	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the label; code that wants
		// the text must index result itself.
		return position;
	}

	public long getItemId(int position) {
		// Ids equal positions, so they stay meaningful only while both arrays keep their order.
		return position;
	}
	
	/**
	 * Plain pair of view references for one row; getView fills a new one on each call and never
	 * stores it as a view tag, so it serves only as local grouping.
	 */
	public class Holder
	{
		TextView tv;
		ImageView img;
	}
	/**
	 * Ignores convertView and inflates a new row on every call, so scrolling creates new views
	 * each time; position is final so that the click listener built below can still read it after
	 * getView returns.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder=new Holder();
		View rowView;
		// With a null root the inflated view comes back unattached, and layout attributes on the
		// XML root element are not applied.
		rowView = inflater.inflate(R.layout.device_selection_list, null);
		// Both ids must exist in device_selection_list; if either is missing, findViewById yields
		// null and the following setText or setImageDrawable call throws.
		holder.tv=(TextView) rowView.findViewById(R.id.textView1);
		holder.img=(ImageView) rowView.findViewById(R.id.imageView1);
		// The label comes from the caller's array, but the click action below depends only on the
		// position, so the names must be listed in the same order as the switch cases, with the
		// combo entry at index 16.
		holder.tv.setText(result[position]);


			// Every row uses opaque white text, whatever its position.
			holder.tv.setTextColor(Color.parseColor("#ffffff"));
			// SRC_ATOP paints the filter colour only where the icon already has alpha, so the icon
			// keeps its shape and transparency while every visible pixel turns white.
			PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
			// Looks up the icon by the same position as the label, tying imageId's order to the
			// switch cases as well.
			Drawable d = ContextCompat.getDrawable(context,imageId[position]);
			// The filter is set before the drawable is handed to the ImageView, so the icon is
			// already tinted on its first draw.
			d.setColorFilter(colorFilter);
			holder.img.setImageDrawable(d);

		// Runs on every getView call, so by the time any row can be tapped the host's
		// prefs_device_icon has been assigned; the click branches below call edit() on that field.
		// Any exception here is swallowed and leaves the field as it was.
		try
		{
		// getClass().equals matches only the exact runtime class, so a subclass of either activity
		// falls through both branches. Both branches open the same private preferences file, named
		// by the remote_icons string resource.
		if (context.getClass().equals(MainRemote.class))
		{ ((MainRemote) context).prefs_device_icon =context.getSharedPreferences(context.getResources().getString(R.string.remote_icons), Context.MODE_PRIVATE); }
		else if (context.getClass().equals(UniversalRemote.class))
		{((UniversalRemote) context).prefs_device_icon = context.getSharedPreferences(context.getResources().getString(R.string.remote_icons), Context.MODE_PRIVATE); }
		}
		catch (Exception e)
		{}
		// Each freshly inflated row gets its own listener, which holds the final position and the
		// host activity.
		rowView.setOnClickListener(new View.OnClickListener() {
			// Runs when the row is tapped; positions above 16 match no case, and a host of any
			// other class falls through every branch, so in both situations the tap does nothing.
			public void onClick(View v) {
				// Each row position selects a device type; the last one opens the combo device grid
				switch (position)
				{
				// Positions 0 to 15 all follow one sequence and differ only in the device-type
				// string resource: build and show a themed progress dialog on the host, store the
				// string in NewDeviceType, write the same string under the tmpdeviceholder key,
				// then call executeMethod.
				case 0:
					// Order matters here: NewDeviceType and the preference are both set before
					// executeMethod runs, so that call can read the chosen type from either place,
					// and the dialog is already showing while it runs. apply() updates the
					// in-memory preferences at once and writes to disk in the background.
					if (context.getClass().equals(MainRemote.class))
					{
						((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((MainRemote) context).progress.show();
						((MainRemote) context).NewDeviceType = context.getResources().getString(R.string._tv);
						((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._tv)).apply();
						((MainRemote) context).executeMethod();
					}
					else if (context.getClass().equals(UniversalRemote.class))
					{
						
						((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((UniversalRemote) context).progress.show();
						((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string._tv);
						((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._tv)).apply();
						((UniversalRemote) context).executeMethod();
					}
					// Each case ends with break; without it, control would fall into the next case
					// and overwrite the chosen type with that case's string.
					break;
				// Position 1 records the _cable string, with the same steps as position 0.
				case 1:
					// Same exact-class checks as position 0, so only a MainRemote or
					// UniversalRemote host reacts.
					if (context.getClass().equals(MainRemote.class))
					{
						((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((MainRemote) context).progress.show();
						((MainRemote) context).NewDeviceType = context.getResources().getString(R.string._cable);
						((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._cable)).apply();
						((MainRemote) context).executeMethod();
					}
					else if (context.getClass().equals(UniversalRemote.class))
					{
						((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((UniversalRemote) context).progress.show();
						((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string._cable);
						((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._cable)).apply();
						((UniversalRemote) context).executeMethod();
					}
					break;
				// Position 2 records the _satellite string.
				case 2:
					if (context.getClass().equals(MainRemote.class))
					{
						((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((MainRemote) context).progress.show();
						((MainRemote) context).NewDeviceType = context.getResources().getString(R.string._satellite);
						((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._satellite)).apply();
						((MainRemote) context).executeMethod();
					}
					else if (context.getClass().equals(UniversalRemote.class))
					{
						((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((UniversalRemote) context).progress.show();
						((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string._satellite);
						((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._satellite)).apply();
						((UniversalRemote) context).executeMethod();
					}
					break;
				// Position 3 records the _bluray string.
				case 3:
					if (context.getClass().equals(MainRemote.class))
					{
						((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((MainRemote) context).progress.show();
						((MainRemote) context).NewDeviceType = context.getResources().getString(R.string._bluray);
						((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._bluray)).apply();
						((MainRemote) context).executeMethod();
					}
					else if (context.getClass().equals(UniversalRemote.class))
					{
						((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((UniversalRemote) context).progress.show();
						((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string._bluray);
						((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._bluray)).apply();
						((UniversalRemote) context).executeMethod();
					}
					break;
				// Position 4 records the _dvd string.
				case 4:
					if (context.getClass().equals(MainRemote.class))
					{
						((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((MainRemote) context).progress.show();
						((MainRemote) context).NewDeviceType = context.getResources().getString(R.string._dvd);
						((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._dvd)).apply();
						((MainRemote) context).executeMethod();
					}
					else if (context.getClass().equals(UniversalRemote.class))
					{
						((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((UniversalRemote) context).progress.show();
						((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string._dvd);
						((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._dvd)).apply();
						((UniversalRemote) context).executeMethod();
					}
					break;
				// Position 5 records the _vcr string.
				case 5:
					if (context.getClass().equals(MainRemote.class))
					{
						((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((MainRemote) context).progress.show();
						((MainRemote) context).NewDeviceType = context.getResources().getString(R.string._vcr);
						((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._vcr)).apply();
						((MainRemote) context).executeMethod();
					}
					else if (context.getClass().equals(UniversalRemote.class))
					{
						((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((UniversalRemote) context).progress.show();
						((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string._vcr);
						((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._vcr)).apply();
						((UniversalRemote) context).executeMethod();
					}
					break;
				// Position 6 records the _sound_bar string.
				case 6:
					if (context.getClass().equals(MainRemote.class))
					{
						((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((MainRemote) context).progress.show();
						((MainRemote) context).NewDeviceType = context.getResources().getString(R.string._sound_bar);
						((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._sound_bar)).apply();
						((MainRemote) context).executeMethod();
					}
					else if (context.getClass().equals(UniversalRemote.class))
					{
						((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((UniversalRemote) context).progress.show();
						((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string._sound_bar);
						((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._sound_bar)).apply();
						((UniversalRemote) context).executeMethod();
					}
					break;
				// Position 7 records the _cd string.
				case 7:
					if (context.getClass().equals(MainRemote.class))
					{
						((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((MainRemote) context).progress.show();
						((MainRemote) context).NewDeviceType = context.getResources().getString(R.string._cd);
						((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._cd)).apply();
						((MainRemote) context).executeMethod();
					}
					else if (context.getClass().equals(UniversalRemote.class))
					{
						((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((UniversalRemote) context).progress.show();
						((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string._cd);
						((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._cd)).apply();
						((UniversalRemote) context).executeMethod();
					}
					break;
				// Position 8 records the _audio_amplifier string.
				case 8:
					if (context.getClass().equals(MainRemote.class))
					{
						((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((MainRemote) context).progress.show();
						((MainRemote) context).NewDeviceType = context.getResources().getString(R.string._audio_amplifier);
						((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._audio_amplifier)).apply();
						((MainRemote) context).executeMethod();
					}
					else if (context.getClass().equals(UniversalRemote.class))
					{
						((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((UniversalRemote) context).progress.show();
						((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string._audio_amplifier);
						((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._audio_amplifier)).apply();
						((UniversalRemote) context).executeMethod();
					}
					break;
				// Position 9 records the _av_receiver string.
				case 9:
					if (context.getClass().equals(MainRemote.class))
					{
						((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((MainRemote) context).progress.show();
						((MainRemote) context).NewDeviceType = context.getResources().getString(R.string._av_receiver);
						((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._av_receiver)).apply();
						((MainRemote) context).executeMethod();
					}
					else if (context.getClass().equals(UniversalRemote.class))
					{
						((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((UniversalRemote) context).progress.show();
						((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string._av_receiver);
						((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._av_receiver)).apply();
						((UniversalRemote) context).executeMethod();
					}
					break;
				// Position 10 records the _video_accessory string.
				case 10:
					if (context.getClass().equals(MainRemote.class))
					{
						((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((MainRemote) context).progress.show();
						((MainRemote) context).NewDeviceType = context.getResources().getString(R.string._video_accessory);
						((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._video_accessory)).apply();
						((MainRemote) context).executeMethod();
					}
					else if (context.getClass().equals(UniversalRemote.class))
					{
						((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((UniversalRemote) context).progress.show();
						((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string._video_accessory);
						((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._video_accessory)).apply();
						((UniversalRemote) context).executeMethod();
					}
					break;
				// Position 11 records the _game_console string.
				case 11:
					if (context.getClass().equals(MainRemote.class))
					{
						((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((MainRemote) context).progress.show();
						((MainRemote) context).NewDeviceType = context.getResources().getString(R.string._game_console);
						((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._game_console)).apply();
						((MainRemote) context).executeMethod();
					}
					else if (context.getClass().equals(UniversalRemote.class))
					{
						((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((UniversalRemote) context).progress.show();
						((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string._game_console);
						((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._game_console)).apply();
						((UniversalRemote) context).executeMethod();
					}
					break;
				// Position 12 records the _home_control string.
				case 12:
					if (context.getClass().equals(MainRemote.class))
					{
						((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((MainRemote) context).progress.show();
						((MainRemote) context).NewDeviceType = context.getResources().getString(R.string._home_control);
						((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._home_control)).apply();
						((MainRemote) context).executeMethod();
					}
					else if (context.getClass().equals(UniversalRemote.class))
					{
						((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((UniversalRemote) context).progress.show();
						((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string._home_control);
						((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._home_control)).apply();
						((UniversalRemote) context).executeMethod();
					}
					break;
				// Position 13 records the _ac string.
				case 13:
					if (context.getClass().equals(MainRemote.class))
					{
						((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((MainRemote) context).progress.show();
						((MainRemote) context).NewDeviceType = context.getResources().getString(R.string._ac);
						((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._ac)).apply();
						((MainRemote) context).executeMethod();
					}
					else if (context.getClass().equals(UniversalRemote.class))
					{
						((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((UniversalRemote) context).progress.show();
						((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string._ac);
						((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._ac)).apply();
						((UniversalRemote) context).executeMethod();
					}
					break;
				// Position 14 records the _sound_card string.
				case 14:
					if (context.getClass().equals(MainRemote.class))
					{
						((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((MainRemote) context).progress.show();
						((MainRemote) context).NewDeviceType = context.getResources().getString(R.string._sound_card);
						((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._sound_card)).apply();
						((MainRemote) context).executeMethod();
					}
					else if (context.getClass().equals(UniversalRemote.class))
					{
						((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((UniversalRemote) context).progress.show();
						((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string._sound_card);
						((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._sound_card)).apply();
						((UniversalRemote) context).executeMethod();
					}
					break;
				// Position 15 records the _laser_disc string, the last position that calls
				// executeMethod.
				case 15:
					if (context.getClass().equals(MainRemote.class))
					{
						((MainRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((MainRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((MainRemote) context).progress.show();
						((MainRemote) context).NewDeviceType = context.getResources().getString(R.string._laser_disc);
						((MainRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._laser_disc)).apply();
						((MainRemote) context).executeMethod();
					}
					else if (context.getClass().equals(UniversalRemote.class))
					{
						((UniversalRemote) context).progress = new ProgressDialog(context, R.style.ProgressTheme);
						((UniversalRemote) context).progress.setMessage(context.getResources().getString(R.string.loading_please_wait));
						((UniversalRemote) context).progress.show();
						((UniversalRemote) context).NewDeviceType = context.getResources().getString(R.string._laser_disc);
						((UniversalRemote) context).prefs_device_icon.edit().putString(context.getResources().getString(R.string.tmpdeviceholder), context.getResources().getString(R.string._laser_disc)).apply();
						((UniversalRemote) context).executeMethod();
					}
					break;
				// Position 16 shows no dialog, writes no preference and does not call
				// executeMethod; it only flags the host and swaps the screen content.
				case 16:
					
					// comboClicked is set on either host type before any view changes, while the
					// grid setup below runs for every host.
					if (context.getClass().equals(MainRemote.class))
					{
						((MainRemote) context).comboClicked = true;
					}
					else if (context.getClass().equals(UniversalRemote.class))
					{
						((UniversalRemote) context).comboClicked = true;
					}
					
					// The grid is built in code with the host as its context rather than inflated
					// from a layout.
					GridView gv = new GridView(context);
					// Three columns with the six entries below lay out as two rows of three.
					gv.setNumColumns(3);
					// Only a MainRemote host hides textView3; a UniversalRemote host leaves that
					// view as it is.
					if (context.getClass().equals(MainRemote.class))
					{
						((TextView) context.findViewById(R.id.textView3)).setVisibility(View.GONE);
					}
					// Six combo labels, index-aligned with the six icons on the next line.
					String[] stringArray = {context.getResources().getString(R.string.tvdvd), context.getResources().getString(R.string.tvvcr), context.getResources().getString(R.string.cdaux), context.getResources().getString(R.string.cddvd), context.getResources().getString(R.string.dvdaux), context.getResources().getString(R.string.vcrdvr)};
					// The combo adapter receives the same host activity as this one; the first two
					// entries share one drawable, and each of the other four has its own.
					gv.setAdapter(new DeviceListAdapterCombo(context, stringArray,new int[]{R.drawable.combo_device_image,R.drawable.combo_device_image,R.drawable.combo_device_cdaux_image,R.drawable.combo_device_cddvd_image,R.drawable.combo_device_dvdaux_image,R.drawable.combo_device_vcrdvr_image}));
					// A newly created view is already visible by default, so this call only states
					// the grid's visibility explicitly.
					gv.setVisibility(View.VISIBLE);
					// mainlayout must be a RelativeLayout in the host's current content, otherwise
					// the cast throws.
					RelativeLayout layout = (RelativeLayout) context.findViewById(R.id.mainlayout);
					// WRAP_CONTENT in both directions sizes the grid to its items, and since no
					// alignment rules are added it sits at the layout's top-left corner.
					gv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
					// Every existing child of mainlayout is removed before the grid is added, so
					// the grid ends up as its only child instead of overlaying the earlier
					// content.
					layout.removeAllViews();
					layout.addView(gv);
					break;
				}

			}
		});
		// The returned row is new on every call and carries its own listener bound to this
		// position.
		return rowView;
	}

}
