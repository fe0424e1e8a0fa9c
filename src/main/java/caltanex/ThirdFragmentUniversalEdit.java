/*
 * Builds one page of a remote-control editor. It inflates a layout of 24 buttons and paints the
 * page background and each button from the hosting UniversalRemoteEdit activity's remote database
 * and preferences. Each button tap is routed to an action chosen by the activity's EditType
 * string. Every read goes through getActivity() cast to UniversalRemoteEdit, so the fragment must
 * be attached to that activity, whose TableName selects the remote's rows and preference keys. In
 * SWAP mode two taps exchange entries in the activity's parallel lists, rewrite the table from
 * them and restart the activity to redraw; the other modes hand the button's position string to
 * activity methods, dialogs or other activities.
 */
package caltanex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obdemex.IRUDB0;
import com.obdemex.IRUDB3;
import com.obdemex.Learn;
import com.obdemex.MacroActivity;
import com.obdemex.R;
import com.obdemex.UniversalRemoteEdit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collections;

public class ThirdFragmentUniversalEdit extends Fragment{
	//Layout
	RelativeLayout fragbackground;
	/**
	 * One slot per entry in idArray; slot b is filled from idArray[b] in onCreateView, so both
	 * lengths must stay equal (24 each).
	 */
	Button[] buttons = new Button[24];
	/**
	 * Row count read from the database during a swap; it keeps its last value across taps and
	 * starts at 0.
	 */
	int size = 0;
	int k;
	/**
	 * Layout ids for this page's buttons in order; index b pairs with database key 45+b for name
	 * and background, so the first entry reads key "45" and the last reads "68".
	 */
	private static final int[] idArray = {R.id.button45, R.id.button46, R.id.button47, R.id.button48, 
			R.id.button49, R.id.button50, R.id.button51, R.id.button52, R.id.button53,
			R.id.button54, R.id.button55, R.id.button56, R.id.button57, R.id.button58, 
			R.id.button59, R.id.button60, R.id.button61, R.id.button62, R.id.button63,
			R.id.button64, R.id.button65, R.id.button66, R.id.button67, R.id.button68,};

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.third_frag, container, false);
		
        fragbackground = (RelativeLayout) v.findViewById(R.id.mainrl3);
        //Set Background
    	try{
        		// A stored value of "default" leaves the layout's own background. Any other value
        		// is first tried as a color; Color.parseColor throws IllegalArgumentException on a
        		// string it cannot read, which drops into the catch below where the value is used
        		// as an image file path.
        		if(!(((UniversalRemoteEdit) getActivity()).remoteDB.GetRemoteBackground(((UniversalRemoteEdit) getActivity()).TableName)).equals("default")){
        		fragbackground.setBackgroundColor(Color.parseColor(((UniversalRemoteEdit) getActivity()).remoteDB.GetRemoteBackground(((UniversalRemoteEdit) getActivity()).TableName)));
        	} }catch(Exception e){
        		//the background is not a color, so treat it as an image path
        		try{
        			Log.d("second", "hiya");
        			String pathName = ((UniversalRemoteEdit) getActivity()).remoteDB.GetRemoteBackground(((UniversalRemoteEdit) getActivity()).TableName);

            		try {
            			
            			BitmapFactory.Options options = new BitmapFactory.Options();
            			// inSampleSize 4 keeps every fourth pixel in each direction, so a
            			// 2000x1600 image loads as about 500x400, a sixteenth of the memory.
            			options.inSampleSize=4;
            			final Bitmap imgBitmap = BitmapFactory.decodeFile(pathName,options);
            			 Drawable d1 = new BitmapDrawable(getResources(), imgBitmap);
            			 // In landscape the image is not applied and the
            			 // page background is set fully transparent.
            			 if(((UniversalRemoteEdit)getActivity()).getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                 	        	fragbackground.setBackgroundColor(Color.parseColor("#00000000"));
                 	        } else {
                 	        	
            			fragbackground.setBackground(d1);
                 	        }
            		} catch (Exception e1) {
            			//restart the editor in color mode
            			Intent intent = new Intent();
            			// If loading or applying the image throws, the editor is relaunched on the
            			// same pager page and table, and this activity is finished, so the user
            			// lands in color picking instead.
            			intent.setClass(getActivity().getBaseContext(), UniversalRemoteEdit.class);
            			intent.putExtra("FragPosition", ((UniversalRemoteEdit) getActivity()).pager.getCurrentItem());
            			intent.putExtra("TABLENAME", ((UniversalRemoteEdit) getActivity()).TableName);
            			intent.putExtra("EDITTYPE", "COLOR");
            			startActivity(intent);
            			getActivity().finish(); 
            		}  
            		
        		}catch(Exception innere){}
        		
        	}
        //Set Buttons!


    	//loop through all the buttons on the layout
        for(int z=0;z<idArray.length;z++) { 
        	// The loop counter changes on every pass and so cannot be captured by the click
        	// listener below; this per-pass copy is effectively final and fixes which button each
        	// listener acts on.
        	int b = z;
        	buttons[b] = (Button) v.findViewById(idArray[b]);
        	
        	//set background
        	try{
        	// The stored background for key 45+b picks one of three looks: "default" gives a
        	// shaped drawable tinted with the fixed color #596174, "#00000000" gives a plain
        	// transparent background, and any other string becomes the tint of the shaped
        	// drawable. The whole choice sits in one try, so a failure such as an unparsable color
        	// leaves the button with its layout background.
        	if(((UniversalRemoteEdit) getActivity()).remoteDB.GetButtonBackgroundColor(((UniversalRemoteEdit) getActivity()).TableName, String.valueOf(45+b)).equals("default")){
        		int buttonRoundness = 0;
        		try{
        			// Roundness is stored per remote under TableName + "buttonroundness"; a
        			// missing value or a failed read leaves 0.
        			buttonRoundness = ((UniversalRemoteEdit) getActivity()).prefs.getInt((((UniversalRemoteEdit) getActivity()).TableName) + "buttonroundness", 0); 
        		}catch(Exception e){
        			Log.d("crash", "1");
        		}
        		
        		//set round button
                Drawable drawable;
                try{
                		// Values 0 to 6 select button_adjust_1 to button_adjust_7, value n giving
                		// button_adjust_{n+1}, so 3 gives button_adjust_4; any other value, and
                		// any exception while loading, falls back to button_adjust_2.
                		if(buttonRoundness==0){
					drawable = getActivity().getResources().getDrawable( R.drawable.button_adjust_1 );
                		}else if(buttonRoundness==1){
                			drawable = getActivity().getResources().getDrawable( R.drawable.button_adjust_2 );
                		}else if(buttonRoundness==2){
                			drawable = getActivity().getResources().getDrawable( R.drawable.button_adjust_3 );
                		}else if (buttonRoundness==3){
                			drawable = getActivity().getResources().getDrawable( R.drawable.button_adjust_4 );
                		}else if (buttonRoundness==4){
                			drawable = getActivity().getResources().getDrawable( R.drawable.button_adjust_5 );
                		}else if (buttonRoundness==5){
                			drawable = getActivity().getResources().getDrawable( R.drawable.button_adjust_6 );
                		}else if (buttonRoundness==6){
                			drawable = getActivity().getResources().getDrawable( R.drawable.button_adjust_7 );
                		}else{
                			drawable = getActivity().getResources().getDrawable( R.drawable.button_adjust_2 );
                		}
                	}catch(Exception e){
        		drawable = getActivity().getResources().getDrawable( R.drawable.button_adjust_2 );
        		Log.d("crash", "2");
        	}
        		
                //set button color
                drawable.setColorFilter(Color.parseColor("#596174"),PorterDuff.Mode.SRC_ATOP); 
                buttons[b].setBackgroundDrawable( drawable);
                // Padding is set after the background because assigning a drawable background can
                // replace the view's padding with the drawable's own.
                buttons[b].setPadding(2, 2, 2, 2);
        	//get and set background color
        	}else if(((UniversalRemoteEdit) getActivity()).remoteDB.GetButtonBackgroundColor(((UniversalRemoteEdit) getActivity()).TableName, String.valueOf(45+b)).equals("#00000000")){ 
		        buttons[b].setBackgroundColor(Color.parseColor("#00000000"));
		        buttons[b].setPadding(2, 2, 2, 2);
        	}else{ //background button design 
        		
        		// Same roundness lookup and drawable choice as the default branch; only the tint
        		// differs, taken from the stored color.
        		int buttonRoundness = 0;
        		try{
        			buttonRoundness = ((UniversalRemoteEdit) getActivity()).prefs.getInt((((UniversalRemoteEdit) getActivity()).TableName) + "buttonroundness", 0); 
        		}catch(Exception e){
        			Log.d("crash", "1");
        		}
        		
        		//set round button
                Drawable drawable;
                try{
                		if(buttonRoundness==0){
					drawable = getActivity().getResources().getDrawable( R.drawable.button_adjust_1 );
                		}else if(buttonRoundness==1){
                			drawable = getActivity().getResources().getDrawable( R.drawable.button_adjust_2 );
                		}else if(buttonRoundness==2){
                			drawable = getActivity().getResources().getDrawable( R.drawable.button_adjust_3 );
                		}else if (buttonRoundness==3){
                			drawable = getActivity().getResources().getDrawable( R.drawable.button_adjust_4 );
                		}else if (buttonRoundness==4){
                			drawable = getActivity().getResources().getDrawable( R.drawable.button_adjust_5 );
                		}else if (buttonRoundness==5){
                			drawable = getActivity().getResources().getDrawable( R.drawable.button_adjust_6 );
                		}else if (buttonRoundness==6){
                			drawable = getActivity().getResources().getDrawable( R.drawable.button_adjust_7 );
                		}else{
                			drawable = getActivity().getResources().getDrawable( R.drawable.button_adjust_2 );
                		}
                	}catch(Exception e){
        		drawable = getActivity().getResources().getDrawable( R.drawable.button_adjust_2 );
        		Log.d("crash", "2");
        	}
        		
                //set button color
                drawable.setColorFilter(Color.parseColor(((UniversalRemoteEdit) getActivity()).remoteDB.GetButtonBackgroundColor(((UniversalRemoteEdit) getActivity()).TableName, String.valueOf(45+b))),PorterDuff.Mode.SRC_ATOP);
                
                buttons[b].setBackgroundDrawable( drawable);
                buttons[b].setPadding(2, 2, 2, 2);
        	}
        	}catch(Exception e){
        		
        	}
        	
        	//set text
        	try{
        	// Labels come from the name stored for key 45+b with underscores turned into spaces,
        	// so "Vol_Up" shows as "Vol Up"; if the lookup throws, the label is blank.
        	buttons[b].setText(((UniversalRemoteEdit) getActivity()).remoteDB.GetButtonName(((UniversalRemoteEdit) getActivity()).TableName, String.valueOf(45+b)).replaceAll("_", " "));
        	} catch(Exception e){ buttons[b].setText("");}
        	if(((UniversalRemoteEdit) getActivity()).EditType.equals("SWAP")){
        	}
        	
        	
        	// The listener reads EditType on every tap, so a mode change in the activity takes
        	// effect without rebuilding the page. Each mode below is a separate if on a distinct
        	// string, so at most one branch runs per tap.
        	buttons[b].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//if the edittype is SWAP, swap the buttons (the first click picks the first button, the second click swaps)
					if(((UniversalRemoteEdit) getActivity()).EditType.equals("SWAP")){
						try{
							// buttonsclicked lives on the activity, so the two taps of a swap are
							// counted across all pages of the pager. Tap one stores 45+b as the
							// first index; tap two stores the second and does the work; at any
							// other count the tap does nothing here.
							if (((UniversalRemoteEdit) getActivity()).buttonsclicked == 0){
								((UniversalRemoteEdit) getActivity()).buttonsclicked++;
								((UniversalRemoteEdit) getActivity()).firstbuttonclicked = (b+45);
								for(int i=0;i<((UniversalRemoteEdit) getActivity()).name_array.size();i++){
									Log.d("array before",((UniversalRemoteEdit) getActivity()).name_array.get(i));
								}
							} else if (((UniversalRemoteEdit) getActivity()).buttonsclicked == 1){
								((UniversalRemoteEdit) getActivity()).buttonsclicked++;
								((UniversalRemoteEdit) getActivity()).secondbuttonclicked = (b+45);
								// Each parallel list is swapped in its own try, so a failure in
								// one still lets the others swap. The indices are list positions:
								// tapping this page's first button (b=0) and then its third (b=2)
								// swaps entries 45 and 47. position_array is not swapped, so each
								// slot keeps its position while its name, code, colors, text size
								// and background move.
								try{Collections.swap(((UniversalRemoteEdit) getActivity()).name_array, ((UniversalRemoteEdit) getActivity()).firstbuttonclicked, ((UniversalRemoteEdit) getActivity()).secondbuttonclicked);
								} catch(Exception e){Log.d("Crash @","namearray");}
								try{Collections.swap(((UniversalRemoteEdit) getActivity()).ir_array, ((UniversalRemoteEdit) getActivity()).firstbuttonclicked, ((UniversalRemoteEdit) getActivity()).secondbuttonclicked);
								} catch(Exception e){Log.d("Crash @","irarray");}
								try{Collections.swap(((UniversalRemoteEdit) getActivity()).remotebackground_array, ((UniversalRemoteEdit) getActivity()).firstbuttonclicked, ((UniversalRemoteEdit) getActivity()).secondbuttonclicked);
								} catch(Exception e){Log.d("Crash @","remotebackground");}
								try{Collections.swap(((UniversalRemoteEdit) getActivity()).textsize_array, ((UniversalRemoteEdit) getActivity()).firstbuttonclicked, ((UniversalRemoteEdit) getActivity()).secondbuttonclicked);
								} catch(Exception e){Log.d("Crash @","textsize");}
								try{Collections.swap(((UniversalRemoteEdit) getActivity()).backgroundcolor_array, ((UniversalRemoteEdit) getActivity()).firstbuttonclicked, ((UniversalRemoteEdit) getActivity()).secondbuttonclicked);
								} catch(Exception e){Log.d("Crash @","backcolorarray");}
								try{Collections.swap(((UniversalRemoteEdit) getActivity()).textcolor_array, ((UniversalRemoteEdit) getActivity()).firstbuttonclicked, ((UniversalRemoteEdit) getActivity()).secondbuttonclicked);
								} catch(Exception e){Log.d("Crash @","textcolorarray");}
								
								//get the size in Database size
								try {
									// If this lookup throws, size keeps its earlier value, 0 on
									// the first swap, and the loop below reinserts that many rows.
									size = ((UniversalRemoteEdit) getActivity()).remoteDB.getTableSize(((UniversalRemoteEdit) getActivity()).TableName);
								} catch (Exception e) {
									Log.d("CRASH","");
								} 
								//Delete all the elements in the Database
								((UniversalRemoteEdit) getActivity()).remoteDB.DeleteAllTableContents(((UniversalRemoteEdit) getActivity()).TableName);
								
								//send data over to database. Loop through each button
								for (int k = 0; k < size; k++){
									// The table has just been emptied and is rebuilt row by row
									// from list index 0 to size-1, so row k takes the swapped
									// contents at k together with the unchanged position_array
									// entry; a row that fails to insert is skipped and the rest
									// still go in.
									try{
										((UniversalRemoteEdit) getActivity()).remoteDB.InsertIntoRemoteDB(((UniversalRemoteEdit) getActivity()).TableName, 
												((UniversalRemoteEdit) getActivity()).name_array.get(k), 
												((UniversalRemoteEdit) getActivity()).ir_array.get(k),
												((UniversalRemoteEdit) getActivity()).backgroundcolor_array.get(k), 
												((UniversalRemoteEdit) getActivity()).textcolor_array.get(k), 
												(((UniversalRemoteEdit) getActivity()).position_array).get(k),
												(((UniversalRemoteEdit) getActivity()).remotebackground_array).get(k), 
												(((UniversalRemoteEdit) getActivity()).textsize_array).get(k));
									} catch (Exception e) {}
								}
								
								// Relaunching UniversalRemoteEdit with the current pager page, the
								// table and SWAP mode, then finishing this instance, redraws every
								// page from the rewritten table.
								try {
									//Intent to refresh the UniversalRemoteEdit Activity
									Intent intent = new Intent();
									intent.setClass(	getActivity().getBaseContext(), UniversalRemoteEdit.class);
									//put in extras 
									intent.putExtra("FragPosition", ((UniversalRemoteEdit) getActivity()).pager.getCurrentItem());
									intent.putExtra("TABLENAME", ((UniversalRemoteEdit) getActivity()).TableName);
									intent.putExtra("EDITTYPE", "SWAP");
									startActivity(intent);
									getActivity().finish(); 
								} catch (Exception e) {Log.d("CRASH","we crashed in the intent ");}
									
								}
							
							} catch(Exception e){}
						}
						
					
					// Text, color, hide and macro edits pass the position as b+46, so this page's
					// first button (b=0) sends "46"; every IR-code path below uses the same b+46
					// string.
					if(((UniversalRemoteEdit) getActivity()).EditType.equals("TEXT")){
						((UniversalRemoteEdit) getActivity()).openDialogForText(	String.valueOf(b+46));
					}
					if(((UniversalRemoteEdit) getActivity()).EditType.equals("COLOR")){
						((UniversalRemoteEdit) getActivity()).newColorPickerButton(String.valueOf(b+46));
					}
					//hide the button
					if(((UniversalRemoteEdit) getActivity()).EditType.equals("HIDE")){
						((UniversalRemoteEdit) getActivity()).hideButton(String.valueOf(b+46));
					}	
					if(((UniversalRemoteEdit) getActivity()).EditType.equals("MACRO")){
							// MacroActivity receives that position and the table name as extras.
							Intent in = new Intent(getActivity(), MacroActivity.class);
							in.putExtra("button_position",String.valueOf(b+46));
							in.putExtra("remote_name",((UniversalRemoteEdit) getActivity()).TableName);
							startActivity(in);
					}
					if(((UniversalRemoteEdit) getActivity()).EditType.equals("IRCODE")){
						// This field takes a manufacturer name for the Search button; the dialog's
						// three buttons lead to custom code entry, the previous search, or a new
						// search.
						final EditText IRCode = new EditText(getActivity());
						AlertDialog.Builder builder1a = new AlertDialog.Builder(getActivity(), R.style.PurpleDialog);
						builder1a.setView(IRCode);
						builder1a.setTitle("Update IR Code");
						builder1a.setMessage("Enter a manufacturer name and select Search. Or you can tap Add Custom Code to add your own code.");
						builder1a.setCancelable(true);
						
						builder1a.setPositiveButton("Add Custom", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									final AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
									builder1.setMessage("Select 'Learn' to learn codes directly from a physical remote. Or Paste/Type the IR code in the provided space and select OK. Both hex and decimal formats are accepted.");
									builder1.setCancelable(true);
									final EditText input = new EditText(getActivity());
									builder1.setView(input);
									builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										// Stores the typed code for this button with only trailing
										// whitespace removed by replaceFirst("\\s+$", ""), so
										// "A1B2  " is saved as "A1B2"; the rest of the text is
										// stored as typed.
										public void onClick(DialogInterface dialog, int id) {
											((UniversalRemoteEdit) getActivity()).remoteDB.UpdateButtonIRCODE(((UniversalRemoteEdit) getActivity()).TableName, input.getText().toString().replaceFirst("\\s+$", ""), String.valueOf(b+46));
											Toast.makeText(getActivity().getBaseContext(), "Button Mapped Successfully",	     	   		     	   
							   		            	   Toast.LENGTH_LONG).show();        	    		
											dialog.cancel();
										}
									});
									builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});	
									//learning is only offered on HTC devices
									if(Build.MANUFACTURER.equalsIgnoreCase("HTC")){
							    builder1.setNeutralButton("Learn", new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int id) {
							            dialog.cancel();
							            // The target table and position are written to the
							            // LEARNIRCODE preferences with commit(), which writes
							            // synchronously, so both values are saved before Learn is
							            // started.
							            SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences("LEARNIRCODE", Context.MODE_PRIVATE);
							    		SharedPreferences.Editor editor = pref.edit();
							    		editor.putString("TABLENAME", ((UniversalRemoteEdit) getActivity()).TableName);
							    		editor.putString("POSITION", String.valueOf(b+46));
							    		editor.commit(); 
							    		Intent i = new Intent(getActivity(), Learn.class);
										startActivity(i);   	            
							        }
							    });
									}
							
								AlertDialog alert11 = builder1.create();
								alert11.show();	
								}
						});
						
						try{
							// Prev Search is added only when spCODE is stored in the
							// LastRemoteSearch preferences; on click it rereads the saved code,
							// device, code array and manufacturer and sends them to IRUDB3 with
							// this button's position, the table and the pager page.
							final SharedPreferences pref = getActivity().getSharedPreferences("LastRemoteSearch", Context.MODE_PRIVATE);
							
							if(!(pref.getString("spCODE", null)==null)){
							    builder1a.setNeutralButton("Prev Search", new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int id) {
							        	Intent intent = new Intent();
							        	intent.setClass(	getActivity(), IRUDB3.class);
							        	intent.putExtra("CODE", pref.getString("spCODE", null));
							        	intent.putExtra("DEVICE", pref.getString("spDEVICE", null));
										intent.putExtra("CODEARRAY", pref.getString("spCODEARRAY", null));
										intent.putExtra("MANUFACTURER", pref.getString("spMANUFACTURER", null));
										intent.putExtra("BUTTONTOMAP", String.valueOf(b+46));
										intent.putExtra("TABLENAME", ((UniversalRemoteEdit) getActivity()).TableName);
										intent.putExtra("FragPosition", ((UniversalRemoteEdit) getActivity()).pager.getCurrentItem());
										startActivity(intent);
							            
							        }
							    });
							}
						}catch(Exception e){}
						
						builder1a.setNegativeButton("Search", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Search does nothing when the field is empty; otherwise
									// IRUDB0 gets the entered name with trailing whitespace
									// removed, plus this button's position, the table and the
									// pager page.
									if(!IRCode.getText().toString().equals("") &&
											!IRCode.getText().toString().equals(null)){
										try {
											Intent intent = new Intent();
											intent.setClass(	getActivity(), IRUDB0.class);
											intent.putExtra("FragPosition", ((UniversalRemoteEdit) getActivity()).pager.getCurrentItem());
											intent.putExtra("MANUFACTURER", IRCode.getText().toString().replaceFirst("\\s+$", ""));
											intent.putExtra("BUTTONTOMAP", String.valueOf(b+46));
											intent.putExtra("TABLENAME", ((UniversalRemoteEdit) getActivity()).TableName);
											startActivity(intent);
										} catch (Exception e) {} 							 		
									}}
								});
							// The dialog offers Add Custom, Search and, when a saved search
							// exists, Prev Search; Add Custom closes it before opening the second
							// dialog.
							builder1a.create().show();
							
					}
					
				}
        	});
    		// Opacity is stored per remote as a string under TableName + "opacity"; when absent,
    		// the background keeps its drawable's alpha. Drawable.setAlpha takes 0 (clear) to 255
    		// (opaque), so "128" gives a half-transparent background, and the value must parse as
    		// an integer since this step has no catch.
    		String opacityValue = null;
    		try{
    			opacityValue = ((UniversalRemoteEdit) getActivity()).prefs.getString((((UniversalRemoteEdit) getActivity()).TableName + "opacity"), null);
    		} catch (Exception e){
    		}
    		
    		if(opacityValue==null){}else{
    			buttons[b].getBackground().setAlpha(Integer.valueOf(opacityValue));
    		}
        	
         }
         return v;
     }

	//Create a fragment holding the given text as its "msg" argument
	public static ThirdFragmentUniversalEdit newInstance(String text) {

		// setArguments keeps the text in the fragment's argument bundle under "msg", which Android
		// restores if it recreates the fragment.
		ThirdFragmentUniversalEdit f = new ThirdFragmentUniversalEdit();
		Bundle b = new Bundle();
		b.putString("msg", text);
		f.setArguments(b);
		return f;
	}
	
	/**
	 * Decodes an image file at reduced size in two passes and returns null if the file cannot be
	 * opened.
	 */
	private Bitmap decodeFile(File f){
	    try {
	        //Decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        // inJustDecodeBounds makes this pass fill only outWidth and outHeight without
	        // allocating pixels.
	        o.inJustDecodeBounds = true;
	        BitmapFactory.decodeStream(new FileInputStream(f),null,o);
	        //The new size we want to scale to
	        final int REQUIRED_SIZE=70;

	        //Find the correct scale value.
	        int scale = 1;
	        // The scale grows by factors of 8 while both sides, divided by the scale and by 8
	        // again, stay at least 70. For 1200x900: at scale 1, 150 and 112 pass, so scale
	        // becomes 8; at scale 8, 1200/8/8 is 18 and fails, so the image decodes at about
	        // 150x112. An image under 560 pixels on either side keeps scale 1.
	        while(o.outWidth/scale/8 >= REQUIRED_SIZE && o.outHeight/scale/8 >= REQUIRED_SIZE)
	            scale *= 8;

	        //Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize = scale;
	        // A fresh stream is opened for the real decode because the bounds pass has already
	        // read the first one.
	        return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
	    } catch (FileNotFoundException e) {

	    }
	    return null;
	}
}
