/*
 * Builds one page of an infrared remote from data held by the hosting UniversalRemote activity:
 * its remoteDB gives button names, colors, IR codes and macros, its prefs give button roundness
 * and opacity, and TableName picks which remote to read. All the work happens in onCreateView,
 * which first applies the remote's background and then takes one of two forms chosen by
 * listorguiprefs: a scrolling list of buttons made in code, or the 21 buttons already in the
 * first_frag layout. A styled button's background is a rounded shape drawable tinted with its
 * stored color, unless that color is fully transparent. Presses send codes through the activity's
 * irSend, once per click, repeatedly while held, or as a timed macro of up to seven codes. The
 * fragment must be attached to a UniversalRemote, since every lookup casts getActivity() or
 * getContext() to that class.
 */
package caltanex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obdemex.R;
import com.obdemex.UniversalRemote;

/**
 * Fragment whose behavior is set up in onCreateView; each time the view is made, everything it
 * shows is read again from the hosting activity.
 */
public class FirstFragmentUniversal extends Fragment {

	int k;

	/**
	 * Preferences for one button's macro, opened again on every grid click, so after a click they
	 * hold the file of the button clicked last.
	 */
	SharedPreferences prefMacro;
	SharedPreferences.Editor editorMacro;

	/**
	 * Grid buttons by index, filled from idArray in onCreateView; idArray has 21 ids, so slots 0
	 * through 20 get filled.
	 */
	Button[] buttons = new Button[22];
	Button VolumePlus,VolumeMinus,ChannelUp,ChannelDown,Power,MenuUp,MenuDown,MenuLeft,MenuRight,MenuSelect;

	RelativeLayout fragbackground;

	/**
	 * Layout ids of the grid buttons in order; a button's position here is the index passed as a
	 * string to remoteDB for its name, color and IR code.
	 */
	private static final int[] idArray = new int[] {R.id.button0,R.id.button1,R.id.button2,R.id.button3,R.id.button4,R.id.button5,R.id.button6,R.id.button7,R.id.button8,R.id.button9,R.id.button10,R.id.button11,R.id.button12,R.id.button13,R.id.button14,R.id.button15,R.id.button16,R.id.button17,R.id.button18,R.id.button19,R.id.button20};

	/**
	 * Creates the fragment with the given text stored in its arguments under the key msg, which
	 * Android keeps if it recreates the fragment.
	 */
	public static FirstFragmentUniversal newInstance(String text) {

		FirstFragmentUniversal f = new FirstFragmentUniversal();
		Bundle b = new Bundle();
		b.putString("msg", text);
		f.setArguments(b);
		return f;	    
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.first_frag, container, false);

		// mainrl is the root layout that receives the remote's background color or image.
		fragbackground = (RelativeLayout)v.findViewById(R.id.mainrl);

		try{

			// A stored background of default keeps the layout's own background. Any other value is
			// tried as a color first; Color.parseColor throws on text it cannot parse, which sends
			// control to the image path below.
			if(!((UniversalRemote)getActivity()).remoteDB.GetRemoteBackground(((UniversalRemote)getActivity()).TableName).equals("default")){
				fragbackground.setBackgroundColor(Color.parseColor(((UniversalRemote)getActivity()).remoteDB.GetRemoteBackground(((UniversalRemote)getActivity()).TableName)));
			}
		}catch(Exception e){
			// The stored background is not a color, so treat it as an image path
			try{

				Log.d("second","hiya");
				String pathName = ((UniversalRemote)getActivity()).remoteDB.GetRemoteBackground(((UniversalRemote)getActivity()).TableName);

				BitmapFactory.Options bounds = new BitmapFactory.Options();
				// Decodes at a quarter of the width and height, a sixteenth of the pixels, so a
				// 2000x1600 photo is loaded as 500x400.
				bounds.inSampleSize = 4;

				Bitmap imgBitmap = BitmapFactory.decodeFile(pathName,bounds);

				Drawable d1 = new BitmapDrawable(getResources(),imgBitmap);

				// In landscape the image goes on the activity's pager
				// and this layout is made fully transparent so the pager shows through.
				if(((UniversalRemote)getActivity()).getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE){
					fragbackground.setBackgroundColor(Color.parseColor("#00000000"));
					// View.setBackground exists only from API 16, so older devices show no image
					// here, though in landscape the layout is still made transparent.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						((UniversalRemote)getActivity()).pager.setBackground(d1);
					}
				}else{

					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						fragbackground.setBackground(d1);
					}
				}

			}catch(Exception e2){

			}
		}

		// listorguiprefs picks the layout: true builds a plain scrolling list from the table,
		// false styles the fixed grid of layout buttons.
		if(((UniversalRemote)getContext()).listorguiprefs){

			try{

				final LinearLayout ll = (LinearLayout)v.findViewById(R.id.firstfragll);
				LinearLayout ll2 = (LinearLayout)v.findViewById(R.id.svll);
				ScrollView sv = (ScrollView)v.findViewById(R.id.sv);
				// The list branch hides the grid container firstfragll and shows the scroll view
				// whose inner layout svll receives the generated buttons.
				sv.setVisibility(View.VISIBLE);
				ll.setVisibility(View.GONE);
				 // num2 becomes the index of the first button whose name is empty, so only the
				 // names before that gap get buttons. Names "Power", "Mute", "", "Input" give two
				 // buttons. If no name in the table is empty, every button gets one.
				 int num = ((UniversalRemote)getContext()).remoteDB.getTableSize(((UniversalRemote)getContext()).TableName);
				 int num2 = num;
				 for(int i  = 0; i < num; i++){
					 if(((UniversalRemote)getContext()).remoteDB.GetButtonName(((UniversalRemote)getContext()).TableName, String.valueOf(i)).equals("")){
						 num2 = i;
						 break;
					 }
				 }
				 // If the table's first name is empty, num2 is 0 and the list stays empty.
				 final Button[] btnWord = new Button[num2];

				 for(int i =0; i < btnWord.length;i++){

					 btnWord[i] = new Button(getContext());
					 btnWord[i].setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
					 btnWord[i].setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
					 // The index is kept as the tag because the click listener reads it from the
					 // clicked view to look up that button's IR code.
					 btnWord[i].setTag(i);

					 try{
						 // The stored color decides the style: default gives the shape tinted
						 // #596174, #00000000 gives a plain transparent background, and any other
						 // string tints the shape with that color.
						 if(((UniversalRemote)getActivity()).remoteDB.GetButtonBackgroundColor(((UniversalRemote)getActivity()).TableName, String.valueOf(i)).equals("default")){

							 int buttonRoundness = 0;
							 try{
								 // Roundness is stored per remote under TableName plus
								 // buttonroundness, so each remote keeps its own button shape; a
								 // missing key reads as 0.
								 buttonRoundness =((UniversalRemote)getActivity()).prefs.getInt(((UniversalRemote)getActivity()).TableName+"buttonroundness", 0);//0 is the default value.
							 }catch(Exception crsh){
								 Log.d("crash","1");
							 }


							 Drawable myDrawable;
							 try{
								 // Roundness 0 to 6 picks button_adjust_1 to button_adjust_7, so
								 // roundness 3 gives button_adjust_4; any other value falls back
								 // to button_adjust_2, the same shape as roundness 1.
								 if (buttonRoundness == 0) {
									 myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_1);
								 }else if (buttonRoundness == 1) {
									 myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
								 }else if (buttonRoundness == 2) {
									 myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_3);
								 }else if (buttonRoundness == 3) {
									 myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_4);
								 }else if (buttonRoundness == 4) {
									 myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_5);
								 }else if (buttonRoundness == 5) {
									 myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_6);
								 }else if (buttonRoundness == 6) {
									 myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_7);
								 }else{
									 myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
								 }
							 }catch(Exception error){
								 myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
								 Log.d("crash","2");
							 }

							 // SRC_ATOP paints the color only where the shape has pixels, so the
							 // rounded outline survives the tint.
							 myDrawable.setColorFilter(
									 Color.parseColor("#596174"), PorterDuff.Mode.SRC_ATOP);
							 // Apply the Drawable to a Button
							 btnWord[i].setBackgroundDrawable(myDrawable);
						 }else
							 if(((UniversalRemote)getActivity()).remoteDB.GetButtonBackgroundColor(((UniversalRemote)getActivity()).TableName, String.valueOf(i)).equals("#00000000")){

								 // Transparent buttons get a plain color background, so no shape
								 // is drawn behind their text.
								 btnWord[i].setBackgroundColor(Color.parseColor("#00000000"));

							 }else{

								 int buttonRoundness = 0;
								 try{
									 buttonRoundness =((UniversalRemote)getActivity()).prefs.getInt(((UniversalRemote)getActivity()).TableName+"buttonroundness", 0);//0 is the default value.
								 }catch(Exception crsh){
									 Log.d("crash","1");
								 }

								 Drawable myDrawable;
								 try{
									 if (buttonRoundness == 0) {
										 myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_1);
									 }else if (buttonRoundness == 1) {
										 myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
									 }else if (buttonRoundness == 2) {
										 myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_3);
									 }else if (buttonRoundness == 3) {
										 myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_4);
									 }else if (buttonRoundness == 4) {
										 myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_5);
									 }else if (buttonRoundness == 5) {
										 myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_6);
									 }else if (buttonRoundness == 6) {
										 myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_7);
									 }else{
										 myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
									 }
								 }catch(Exception error){
									 myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
									 Log.d("crash","2");
								 }

								 // Here the stored string itself is the tint; if parseColor
								 // rejects it, the catch below skips the rest of the styling and
								 // the button keeps its default look.
								 myDrawable.setColorFilter(
										 Color.parseColor(((UniversalRemote)getActivity()).remoteDB.GetButtonBackgroundColor(((UniversalRemote)getActivity()).TableName, String.valueOf(i))), PorterDuff.Mode.SRC_ATOP);
								 // Apply the Drawable to a Button
								 btnWord[i].setBackgroundDrawable(myDrawable);

							 }
					 }catch(Exception crash){

					 }
					 try{
						 // Underscores in stored names are shown as spaces, so Volume_Up is shown
						 // as Volume Up.
						 btnWord[i].setText(((UniversalRemote)getActivity()).remoteDB.GetButtonName(((UniversalRemote)getActivity()).TableName, String.valueOf(i)).replaceAll("_", " "));	
					 }catch(Exception e){

					 }

					 String opacityValue = null;
					 try{
						 // Opacity is a per-remote string preference; when it is absent the value
						 // stays null and buttons keep their background's own alpha.
						 opacityValue = ((UniversalRemote)getActivity()).prefs.getString(((UniversalRemote)getActivity()).TableName+"opacity",null);
					 }catch(Exception noop){

					 }

					 try{
						 if(opacityValue == null){

						 }else{
							 // The string is parsed as an int and used as the background's alpha,
							 // where Drawable takes 0 as invisible and 255 as opaque, so 128 gives
							 // a half see-through background.
							 btnWord[i].getBackground().setAlpha(Integer.valueOf(opacityValue));
						 }					
					 }catch(Exception noop){

					 }


					 try{
						 // A click sends the IR code stored under the clicked view's tag; any
						 // failure in the lookup or the send is caught, so nothing is sent and the
						 // list stays usable.
						 btnWord[i].setOnClickListener(new View.OnClickListener() {
							 @Override
							 public void onClick(View v) {	
								 try{
									 ((UniversalRemote)getActivity()).irSend(((UniversalRemote)getActivity()).remoteDB.GetButtonIR(((UniversalRemote)getActivity()).TableName, String.valueOf(v.getTag())));

								 }
								 catch(Exception e){

								 }
							 }
						 });

						 ll2.addView(btnWord[i]);
					 }catch(Exception e){
						 // Stop adding buttons once one can't be added
						 break;
					 }


				 }



			}catch(Exception e){

			}

		}else{
			// Grid mode walks the 21 layout ids; b is a final copy of z so the listeners made in
			// this pass can capture it.
			for(int z =0; z < idArray.length;z++){
				final int b = z;
				buttons[b] = (Button)v.findViewById(idArray[b]); 

				try{
					if(((UniversalRemote)getActivity()).remoteDB.GetButtonBackgroundColor(((UniversalRemote)getActivity()).TableName, String.valueOf(b)).equals("default")){

						// With a default color, only the first grid button is tinted red #FF0000,
						// and all other buttons get #596174.
						if(b == 0){

							int buttonRoundness = 0;
							try{
								buttonRoundness =((UniversalRemote)getActivity()).prefs.getInt(((UniversalRemote)getActivity()).TableName+"buttonroundness", 0);//0 is the default value.
							}catch(Exception crsh){
								Log.d("crash","1");
							}

							Drawable myDrawable;
							try{
								if (buttonRoundness == 0) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_1);
								}else if (buttonRoundness == 1) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
								}else if (buttonRoundness == 2) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_3);
								}else if (buttonRoundness == 3) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_4);
								}else if (buttonRoundness == 4) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_5);
								}else if (buttonRoundness == 5) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_6);
								}else if (buttonRoundness == 6) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_7);
								}else{
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
								}
							}catch(Exception error){
								myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
								Log.d("crash","2");
							}

							myDrawable.setColorFilter(
									Color.parseColor("#FF0000"), PorterDuff.Mode.SRC_ATOP);
							// Apply the Drawable to a Button
							buttons[b].setBackgroundDrawable(myDrawable);

						}else{
							int buttonRoundness = 0;
							try{
								buttonRoundness =((UniversalRemote)getActivity()).prefs.getInt(((UniversalRemote)getActivity()).TableName+"buttonroundness", 0);//0 is the default value.
							}catch(Exception crsh){
								Log.d("crash","1");
							}

							Drawable myDrawable;
							try{
								if (buttonRoundness == 0) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_1);
								}else if (buttonRoundness == 1) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
								}else if (buttonRoundness == 2) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_3);
								}else if (buttonRoundness == 3) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_4);
								}else if (buttonRoundness == 4) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_5);
								}else if (buttonRoundness == 5) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_6);
								}else if (buttonRoundness == 6) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_7);
								}else{
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
								}
							}catch(Exception error){
								myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
								Log.d("crash","2");
							}

							myDrawable.setColorFilter(
									Color.parseColor("#596174"), PorterDuff.Mode.SRC_ATOP);
							// Apply the Drawable to a Button
							buttons[b].setBackgroundDrawable(myDrawable);

						}
						try{
							// Padding goes in its own try so a failure there cannot skip the name
							// and listener steps below.
							buttons[b].setPadding(2,2,2,2);
						}catch(Exception noo){

						}
					}else
						if(((UniversalRemote)getActivity()).remoteDB.GetButtonBackgroundColor(((UniversalRemote)getActivity()).TableName, String.valueOf(b)).equals("#00000000")){

							buttons[b].setBackgroundColor(Color.parseColor("#00000000"));
							buttons[b].setPadding(2,2,2,2);

						}else{

							int buttonRoundness = 0;
							try{
								buttonRoundness =((UniversalRemote)getActivity()).prefs.getInt(((UniversalRemote)getActivity()).TableName+"buttonroundness", 0);//0 is the default value.
							}catch(Exception crsh){
								Log.d("crash","1");
							}

							Drawable myDrawable;
							try{
								if (buttonRoundness == 0) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_1);
								}else if (buttonRoundness == 1) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
								}else if (buttonRoundness == 2) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_3);
								}else if (buttonRoundness == 3) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_4);
								}else if (buttonRoundness == 4) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_5);
								}else if (buttonRoundness == 5) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_6);
								}else if (buttonRoundness == 6) {
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_7);
								}else{
									myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
								}
							}catch(Exception error){
								myDrawable = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
								Log.d("crash","2");
							}

							myDrawable.setColorFilter(
									Color.parseColor(((UniversalRemote)getActivity()).remoteDB.GetButtonBackgroundColor(((UniversalRemote)getActivity()).TableName, String.valueOf(b))), PorterDuff.Mode.SRC_ATOP);
							// Apply the Drawable to a Button
							buttons[b].setBackgroundDrawable(myDrawable);
							buttons[b].setPadding(2,2,2,2);

						}
				}catch(Exception crash){

				}

				try{
					// A failed name lookup clears the text instead of leaving the layout's own
					// label.
					buttons[b].setText(((UniversalRemote)getActivity()).remoteDB.GetButtonName(((UniversalRemote)getActivity()).TableName, String.valueOf(b)).replaceAll("_", " "));	
				}catch(Exception e){
					buttons[b].setText("");
				}

				// buttonlongpress picks between repeat-while-held and a click that may run a
				// macro; a button gets only one of these listeners, so macros run only when long
				// press is off.
				if(((UniversalRemote)getActivity()).buttonlongpress){
					buttons[b].setOnTouchListener(new View.OnTouchListener() {


						// Set only while the button is held; a non-null value stops a second
						// ACTION_DOWN from starting another repeat loop.
						private Handler mHandler;


						Runnable mAction = new Runnable() {

							@Override public void run() {

								try{
									((UniversalRemote)getActivity()).irSend(((UniversalRemote)getActivity()).remoteDB.GetButtonIR(((UniversalRemote)getActivity()).TableName, String.valueOf(b)));

								}
								catch(Exception e){

								}

								// Repeat the send while the button is held
								System.out.println ( "Performing action..." );
								// Posting itself again after 100 ms keeps sending about ten times
								// a second until a release or cancel removes the pending run.
								mHandler.postDelayed ( this,100 );
							}
						};

						@Override
						public boolean onTouch(View v, MotionEvent event) {

							switch(event.getAction())
							{

							case MotionEvent.ACTION_DOWN:
								if ( mHandler != null ) return true;
								v.setPressed(true);

								mHandler = new Handler ();
								// A delay of 0 sends the first code as soon as the press is
								// handled; after that the runnable repeats itself.
								mHandler.postDelayed (mAction, 0 );
								break;

							case MotionEvent.ACTION_UP:
								if (mHandler == null ) return true;

								v.setPressed(false);
								// Removing the pending runnable ends the repeat, and clearing
								// mHandler lets the next press start a new loop.
								mHandler.removeCallbacks ( mAction );
								mHandler = null;
								break;


							// A cancel, such as a scrolling parent taking over the gesture, is
							// handled like a release so the sending stops.
							case MotionEvent.ACTION_CANCEL:
								if (mHandler == null ) return true;

								v.setPressed(false);
								mHandler.removeCallbacks ( mAction );
								mHandler = null;
								break;

							}
							// Returning true for every event consumes it, so no click is also
							// fired and each press only runs the repeat loop.
							return true;
						}

					});


				}else{
					buttons[b].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {


							// Macro settings live in a preferences file named TableName, then the
							// one-based button number, then Macro: button index 0 on a remote
							// named tv reads tv1Macro, while the plain IR lookup below still uses
							// index 0.
							prefMacro = getActivity().getSharedPreferences(((UniversalRemote)getActivity()).TableName+String.valueOf(b+1)+"Macro", Context.MODE_PRIVATE);
							editorMacro = prefMacro.edit();

							boolean isActive = prefMacro.getBoolean("isActive", false);

							// An active macro sends firstCode straight away and schedules six more
							// codes; an inactive one sends the button's single IR code.
							if(isActive){//macro

								Log.d("act",((UniversalRemote)getActivity()).remoteDB.GetMacro(((UniversalRemote)getActivity()).TableName, String.valueOf(b+1), "firstCode"));

								((UniversalRemote)getActivity()).irSend(((UniversalRemote)getActivity()).remoteDB.GetMacro(((UniversalRemote)getActivity()).TableName, String.valueOf(b+1), "firstCode"));
								
								// Delays are counts of half-seconds; each timer below starts at
								// the click and runs for the sum of the counts so far times 500
								// ms, so all six timers start together and fire in order.
								int delay1 = Integer.valueOf(((UniversalRemote)getActivity()).remoteDB.GetMacro(((UniversalRemote)getActivity()).TableName, String.valueOf(b+1), "delay1"));
								int delay2 = Integer.valueOf(((UniversalRemote)getActivity()).remoteDB.GetMacro(((UniversalRemote)getActivity()).TableName, String.valueOf(b+1), "delay2"));
								int delay3 = Integer.valueOf(((UniversalRemote)getActivity()).remoteDB.GetMacro(((UniversalRemote)getActivity()).TableName, String.valueOf(b+1), "delay3"));
								int delay4 = Integer.valueOf(((UniversalRemote)getActivity()).remoteDB.GetMacro(((UniversalRemote)getActivity()).TableName, String.valueOf(b+1), "delay4"));
								int delay5 = Integer.valueOf(((UniversalRemote)getActivity()).remoteDB.GetMacro(((UniversalRemote)getActivity()).TableName, String.valueOf(b+1), "delay5"));
								int delay6 = Integer.valueOf(((UniversalRemote)getActivity()).remoteDB.GetMacro(((UniversalRemote)getActivity()).TableName, String.valueOf(b+1), "delay6"));

								// With delay1 = 2, delay2 = 3 and delay3 = 1, secondCode fires
								// 1000 ms after the click, thirdCode at 2500 ms and fourthCode at
								// 3000 ms; onTick does nothing, only onFinish sends.
								new CountDownTimer(delay1*500, 500) {




									public void onTick(long millisUntilFinished) {

									}

									public void onFinish() {

										// The getActivity check skips the send if the fragment has
										// been detached before the timer ends, since every lookup
										// goes through the activity.
										if (getActivity() != null) ((UniversalRemote)getActivity()).irSend(((UniversalRemote)getActivity()).remoteDB.GetMacro(((UniversalRemote)getActivity()).TableName, String.valueOf(b+1), "secondCode"));

									}
								}.start();

								// A delay2 of 0 makes this timer end together with the previous
								// one, so both codes go out at about the same moment.
								new CountDownTimer((delay1+delay2)*500, 500) {

									public void onTick(long millisUntilFinished) {

									}

									public void onFinish() {

										if (getActivity() != null) ((UniversalRemote)getActivity()).irSend(((UniversalRemote)getActivity()).remoteDB.GetMacro(((UniversalRemote)getActivity()).TableName, String.valueOf(b+1), "thirdCode"));						     
									}
								}.start();


								new CountDownTimer((delay1+delay2+delay3)*500, 500) {

									public void onTick(long millisUntilFinished) {

									}

									public void onFinish() {

										if (getActivity() != null) ((UniversalRemote)getActivity()).irSend(((UniversalRemote)getActivity()).remoteDB.GetMacro(((UniversalRemote)getActivity()).TableName, String.valueOf(b+1), "fourthCode"));										
									}
								}.start();

								new CountDownTimer((delay1+delay2+delay3+delay4)*500, 500) {

									public void onTick(long millisUntilFinished) {

									}

									public void onFinish() {

										if (getActivity() != null) ((UniversalRemote)getActivity()).irSend(((UniversalRemote)getActivity()).remoteDB.GetMacro(((UniversalRemote)getActivity()).TableName, String.valueOf(b+1), "fifthCode"));										
									}
								}.start();

								new CountDownTimer((delay1+delay2+delay3+delay4+delay5)*500, 500) {

									public void onTick(long millisUntilFinished) {

									}

									public void onFinish() {

										if (getActivity() != null) ((UniversalRemote)getActivity()).irSend(((UniversalRemote)getActivity()).remoteDB.GetMacro(((UniversalRemote)getActivity()).TableName, String.valueOf(b+1), "sixthCode"));										
									}
								}.start();

								new CountDownTimer((delay1+delay2+delay3+delay4+delay5+delay6)*500, 500) {

									public void onTick(long millisUntilFinished) {

									}

									public void onFinish() {

										// The last code waits for the sum of all six delays; if
										// they are all 0, the whole macro goes out at once after
										// firstCode.
										if (getActivity() != null) ((UniversalRemote)getActivity()).irSend(((UniversalRemote)getActivity()).remoteDB.GetMacro(((UniversalRemote)getActivity()).TableName, String.valueOf(b+1), "seventhCode"));										
									}
								}.start();

							}else{
								// The plain click path uses the zero-based index b with
								// GetButtonIR, the same key the long-press path uses.
								try{
									((UniversalRemote)getActivity()).irSend(((UniversalRemote)getActivity()).remoteDB.GetButtonIR(((UniversalRemote)getActivity()).TableName, String.valueOf(b)));

								}
								catch(Exception e){

								}
							}

						}
					});

				}

				// Same per-remote opacity as the list branch, applied to whatever background the
				// styling steps left on the button.
				String opacityValue = null;
				try{
					opacityValue = ((UniversalRemote)getActivity()).prefs.getString(((UniversalRemote)getActivity()).TableName+"opacity",null);
				}catch(Exception noop){

				}

				if(opacityValue != null){
					buttons[b].getBackground().setAlpha(Integer.valueOf(opacityValue));
				}


			}
		}

		// The same view is returned whichever branch ran; in list mode the grid buttons stay in
		// the hidden firstfragll and their slots in buttons stay empty.
		return v;
	}

}
