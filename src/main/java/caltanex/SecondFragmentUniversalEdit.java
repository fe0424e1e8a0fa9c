/*
 * Builds the edit-mode view of one page of a remote, with 24 buttons whose IDs run from button21
 * to button44. Each button takes its shape, color, label and opacity from the host
 * UniversalRemoteEdit activity's remoteDB, prefs and TableName, and a tap is routed by that
 * activity's EditType. SWAP mode works on lists owned by the activity: it swaps their entries,
 * rewrites the whole table from them, and then restarts the activity. Other modes hand the button
 * position to activity methods, dialogs or other activities. Whenever a redraw is needed, the code
 * starts a new UniversalRemoteEdit with the same table, the current pager page and an edit type,
 * then finishes the old one.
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

/**
 * Every member casts getActivity() to UniversalRemoteEdit, so this fragment only works inside that
 * activity.
 */
public class SecondFragmentUniversalEdit extends Fragment {

	RelativeLayout fragbackground;
	/**
	 * Holds 24 layout IDs in order: index z is button(21+z), and z+21 is also the key used for
	 * that button's database lookups. Its length must stay equal to the size of the buttons array.
	 */
	private static final int[] idArray = {R.id.button21,R.id.button22,R.id.button23,R.id.button24,R.id.button25,
		R.id.button26,R.id.button27,R.id.button28,R.id.button29,R.id.button30,
		R.id.button31,R.id.button32,R.id.button33,R.id.button34,R.id.button35,
		R.id.button36,R.id.button37,R.id.button38,R.id.button39,R.id.button40,
		R.id.button41,R.id.button42,R.id.button43,R.id.button44
	};
	int k;
	/**
	 * Filled by onCreateView in the same order as idArray.
	 */
	Button buttons[] = new Button[24];
	/**
	 * A field, not a local, so a failed size query in SWAP mode leaves the previous value in place
	 * (0 until a query succeeds).
	 */
	int size = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The background and button setup below relies on the activity's remoteDB, TableName and
		// prefs already being set when this view is created.
		View v = inflater.inflate(R.layout.second_frag, container, false);	
		fragbackground=(RelativeLayout)v.findViewById(R.id.mainrl2);
		try {
			// A stored value of "default" leaves the layout's own background. Any other value is
			// first tried as a color string. Color.parseColor throws on a string it can't parse,
			// which sends control to the catch block, where the value is treated as an image file
			// path.
			if(!(((UniversalRemoteEdit)getActivity()).remoteDB.GetRemoteBackground(((UniversalRemoteEdit)getActivity()).TableName).equals("default")))
			{
				fragbackground.setBackgroundColor(Color.parseColor(((UniversalRemoteEdit)getActivity()).remoteDB.GetRemoteBackground(((UniversalRemoteEdit)getActivity()).TableName)));
			}
		} catch (Exception e2) {
			
			try {
				Log.d("second", "hiya");
				// Reached when the stored background is not a color string. The value is read
				// again and used as a file path.
				String pathName=((UniversalRemoteEdit)getActivity()).remoteDB.GetRemoteBackground(((UniversalRemoteEdit)getActivity()).TableName);
				
				try {
					BitmapFactory.Options bounds = new BitmapFactory.Options();
		            // Decodes at a quarter of each dimension to save memory; a 1080x1920 image
		            // becomes 270x480.
		            bounds.inSampleSize = 4;
		            Bitmap imgBitmap = BitmapFactory.decodeFile(pathName, bounds);
					Drawable d1 = new BitmapDrawable(getResources(), imgBitmap);
							
						// In landscape the image is not used and the
						// background is left transparent.
						if (((UniversalRemoteEdit)getActivity()).getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) 
			    		{
							// A fully transparent color, so the activity's background shows
							// through in landscape.
							fragbackground.setBackgroundColor(Color.parseColor("#00000000"));
			    		} 
						else 
						{
							fragbackground.setBackground(d1);
			    		}
				} catch (Exception e) {
					// If decoding or setting the image throws, the activity is reopened in COLOR
					// edit mode on the same pager page, and the current one is finished.
					Intent intent=new Intent();
					intent.setClass(getActivity().getBaseContext(), UniversalRemoteEdit.class);
					intent.putExtra("FragPosition", ((UniversalRemoteEdit)getActivity()).pager.getCurrentItem());
					intent.putExtra("TABLENAME", ((UniversalRemoteEdit)getActivity()).TableName);
			   		intent.putExtra("EDITTYPE","COLOR");
			   		startActivity(intent);
			   		getActivity().finish();
				}
				
			} catch (Exception e) {
				
			}
			
			
			
		}
		// Runs once per button. b is copied into a final local so the click listeners created
		// below can use it.
		for(int z=0; z<idArray.length;z++)
		{
			
			final int b=z;
			
			buttons[b]=(Button)v.findViewById(idArray[b]); 

		//setup the background for the buttons
		try {
			// A stored color of "default" gives the standard shape tinted #596174, "#00000000"
			// gives a transparent flat background, and any other value gives the shape tinted with
			// that color. If anything throws here, the button keeps its layout background.
			if(!(((UniversalRemoteEdit)getActivity()).remoteDB.GetButtonBackgroundColor(((UniversalRemoteEdit)getActivity()).TableName, String.valueOf(b+21)).equals("default")))
			{
				
				if(!(((UniversalRemoteEdit)getActivity()).remoteDB.GetButtonBackgroundColor(((UniversalRemoteEdit)getActivity()).TableName, String.valueOf(b+21)).equals("#00000000")))
				{
					Drawable icon;
					
					//get the users roundness preference
					int buttonRoundness = 0;
					try {
						// Roundness is saved per remote under the table name plus
						// "buttonroundness". It defaults to 0 when unset, and stays 0 if the read
						// throws.
						buttonRoundness = ((UniversalRemoteEdit)getActivity()).prefs.getInt(((UniversalRemoteEdit)getActivity()).TableName+"buttonroundness", 0);
					} catch (Exception e) {
						Log.d("crash", "1");
					}
					
					//pick the button shape for the roundness preference
					try {
						// Values 0 to 6 pick button_adjust_1 to button_adjust_7. Any other value
						// falls back to button_adjust_2, which is also the shape for 1.
						if(buttonRoundness==0)
						{
							icon = getActivity().getResources().getDrawable(R.drawable.button_adjust_1);
						}
						else if(buttonRoundness == 1)
						{
							icon = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
						}
						else if(buttonRoundness == 2)
						{
							icon = getActivity().getResources().getDrawable(R.drawable.button_adjust_3);
						}
						else if(buttonRoundness == 3)
						{
							icon = getActivity().getResources().getDrawable(R.drawable.button_adjust_4);
						}
						else if(buttonRoundness == 4)
						{
							icon = getActivity().getResources().getDrawable(R.drawable.button_adjust_5);
						}
						else if(buttonRoundness == 5)
						{
							icon = getActivity().getResources().getDrawable(R.drawable.button_adjust_6);
						}
						else if(buttonRoundness == 6)
						{
							icon = getActivity().getResources().getDrawable(R.drawable.button_adjust_7);
						}
						else
						{
							icon = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
						}
					} catch (Exception e) {
						icon = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
						Log.d("crash", "2");
					}
					
					// SRC_ATOP paints the stored color only over the drawable's opaque pixels, so
					// the rounded outline is kept. An unparseable color throws here and lands in
					// the outer catch.
					icon.setColorFilter(Color.parseColor(((UniversalRemoteEdit)getActivity()).remoteDB.GetButtonBackgroundColor(((UniversalRemoteEdit)getActivity()).TableName, String.valueOf(b+21))), PorterDuff.Mode.SRC_ATOP);            
					buttons[b].setBackgroundDrawable(icon);
					// The same 2-pixel padding is set in all three background cases, so labels
					// line up whatever the style.
					buttons[b].setPadding(2, 2, 2, 2);
				}
				else
				{
					// A transparent button still shows its label, and its padding matches the
					// drawn buttons.
					buttons[b].setBackgroundColor(Color.parseColor("#00000000"));
					buttons[b].setPadding(2, 2, 2, 2);
				}
			}
			else
			{
				Drawable icon;
				
				//get the users roundness preference
				int buttonRoundness = 0;
				try {
					// Same roundness lookup and fallback as in the custom-color branch above.
					buttonRoundness = ((UniversalRemoteEdit)getActivity()).prefs.getInt(((UniversalRemoteEdit)getActivity()).TableName+"buttonroundness", 0);
				} catch (Exception e) {
					Log.d("crash", "1");
				}
				
				//pick the button shape for the roundness preference
				try {
					if(buttonRoundness==0)
					{
						icon = getActivity().getResources().getDrawable(R.drawable.button_adjust_1);
					}
					else if(buttonRoundness == 1)
					{
						icon = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
					}
					else if(buttonRoundness == 2)
					{
						icon = getActivity().getResources().getDrawable(R.drawable.button_adjust_3);
					}
					else if(buttonRoundness == 3)
					{
						icon = getActivity().getResources().getDrawable(R.drawable.button_adjust_4);
					}
					else if(buttonRoundness == 4)
					{
						icon = getActivity().getResources().getDrawable(R.drawable.button_adjust_5);
					}
					else if(buttonRoundness == 5)
					{
						icon = getActivity().getResources().getDrawable(R.drawable.button_adjust_6);
					}
					else if(buttonRoundness == 6)
					{
						icon = getActivity().getResources().getDrawable(R.drawable.button_adjust_7);
					}
					else
					{
						icon = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
					}
				} catch (Exception e) {
					icon = getActivity().getResources().getDrawable(R.drawable.button_adjust_2);
					Log.d("crash", "2");
				}	
				
				// The fixed tint used for buttons that have no stored color.
				icon.setColorFilter(Color.parseColor("#596174"), PorterDuff.Mode.SRC_ATOP);            
				buttons[b].setBackgroundDrawable(icon);
				buttons[b].setPadding(2, 2, 2, 2);
			}
		} catch (Exception e) {
		}
		//setup text on button
			try {
				// Stored names use underscores for spaces, so "Vol_Up" is shown as "Vol Up". A
				// failed lookup shows an empty label.
				buttons[b].setText(((UniversalRemoteEdit)getActivity()).remoteDB.GetButtonName(((UniversalRemoteEdit)getActivity()).TableName,String.valueOf(b+21)).replaceAll("_", " "));
			} catch (Exception e) {
				buttons[b].setText("");
			}
			
			// The listener reads EditType on each tap, so one set of listeners serves every edit
			// mode. The modes are checked one after another rather than with else-if, but EditType
			// holds only one value at a time.
			buttons[b].setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

				//Click for Editing the position of the button
				if(((UniversalRemoteEdit)getActivity()).EditType.equals("SWAP"))
				{
					try {
						// A two-tap state machine kept on the activity. The first tap records a
						// list index, and the second tap records another, swaps them and rewrites
						// the table. For the first button on this page (b=0), the index is 21.
						if(((UniversalRemoteEdit)getActivity()).buttonsclicked == 0)
	   					{
	   						((UniversalRemoteEdit)getActivity()).buttonsclicked++;
		   					((UniversalRemoteEdit)getActivity()).firstbuttonclicked = (b+21);		     
		   					for(int i =0;i<((UniversalRemoteEdit)getActivity()).name_array.size();i++)
		   					{
		   						Log.d("array before",((UniversalRemoteEdit)getActivity()).name_array.get(i));
		   					}
	   					}
	   					else if(((UniversalRemoteEdit)getActivity()).buttonsclicked == 1)
	   					{
	   						((UniversalRemoteEdit)getActivity()).buttonsclicked++;
	   						((UniversalRemoteEdit)getActivity()).secondbuttonclicked = (b+21);
	   						
		   					try {
		   						// Each list is swapped in its own try block, so a failure on one
		   						// list does not stop the others. position_array is never swapped,
		   						// so positions stay in place while names, codes, colors and sizes
		   						// move between them.
		   						Collections.swap(((UniversalRemoteEdit)getActivity()).name_array,((UniversalRemoteEdit)getActivity()).firstbuttonclicked,((UniversalRemoteEdit)getActivity()).secondbuttonclicked);
		   					} catch (Exception e) { Log.d("Crash @","namearray");}
	   						
	   						try {
		   						Collections.swap(((UniversalRemoteEdit)getActivity()).ir_array,((UniversalRemoteEdit)getActivity()).firstbuttonclicked,((UniversalRemoteEdit)getActivity()).secondbuttonclicked);
		   					} catch (Exception e) { Log.d("Crash @","irarray");}
	   						
	   						try {
		   						Collections.swap(((UniversalRemoteEdit)getActivity()).remotebackground_array,((UniversalRemoteEdit)getActivity()).firstbuttonclicked,((UniversalRemoteEdit)getActivity()).secondbuttonclicked);
		   					} catch (Exception e) { Log.d("Crash @","remotebackground");}
	   						
	   						try {
		   						Collections.swap(((UniversalRemoteEdit)getActivity()).textsize_array,((UniversalRemoteEdit)getActivity()).firstbuttonclicked,((UniversalRemoteEdit)getActivity()).secondbuttonclicked);
		   					} catch (Exception e) { Log.d("Crash @","textsize");}
	   						
	   						try {
		   						Collections.swap(((UniversalRemoteEdit)getActivity()).backgroundcolor_array,((UniversalRemoteEdit)getActivity()).firstbuttonclicked,((UniversalRemoteEdit)getActivity()).secondbuttonclicked);
		   					} catch (Exception e) { Log.d("Crash @","backcolorarray");}
	   						
	   						try {
		   						Collections.swap(((UniversalRemoteEdit)getActivity()).textcolor_array,((UniversalRemoteEdit)getActivity()).firstbuttonclicked,((UniversalRemoteEdit)getActivity()).secondbuttonclicked);
		   					} catch (Exception e) { Log.d("Crash @","textcolorarray");}
	   						
	   						try {
								// The row count decides how many entries are written back after
								// the table is cleared.
								size = ((UniversalRemoteEdit)getActivity()).remoteDB.getTableSize(((UniversalRemoteEdit)getActivity()).TableName);
							} 
	   						catch (Exception e) {
								Log.d("CRASH","");
							}
	   						((UniversalRemoteEdit)getActivity()).remoteDB.DeleteAllTableContents(((UniversalRemoteEdit)getActivity()).TableName);
	   						// Rows are rebuilt in list order from index 0. Each row takes its k-th
	   						// entry from every list, so all the lists must hold at least size
	   						// entries. A row that fails to insert is skipped.
	   						for(int k=0;k<size;k++)
	   						{
	   							try {
									((UniversalRemoteEdit)getActivity()).remoteDB.InsertIntoRemoteDB(((UniversalRemoteEdit)getActivity()).TableName, ((UniversalRemoteEdit)getActivity()).name_array.get(k), ((UniversalRemoteEdit)getActivity()).ir_array.get(k), ((UniversalRemoteEdit)getActivity()).backgroundcolor_array.get(k), ((UniversalRemoteEdit)getActivity()).textcolor_array.get(k), ((UniversalRemoteEdit)getActivity()).position_array.get(k), ((UniversalRemoteEdit)getActivity()).remotebackground_array.get(k),
											((UniversalRemoteEdit)getActivity()).textsize_array.get(k));
								} catch (Exception e) {
								}
	   						}
	   						
	   						
	   						// The new activity redraws the page from the rewritten table, on the
	   						// same pager page and still in SWAP mode. Finishing the current one
	   						// means this activity's click counter never sees a third tap.
	   						try {
								Intent intent=new Intent();
								intent.setClass(getActivity().getBaseContext(), UniversalRemoteEdit.class);
								intent.putExtra("FragPosition", ((UniversalRemoteEdit)getActivity()).pager.getCurrentItem());
						   		intent.putExtra("TABLENAME", ((UniversalRemoteEdit)getActivity()).TableName);
						   		intent.putExtra("EDITTYPE","SWAP");
						   		startActivity(intent);
						   		getActivity().finish();
							} catch (Exception e) {
								Log.d("CRASH","we crashed in the intent ");
							}
	   					}
					} catch (Exception e1) {
					}
					
				}
				
				//Click for Editing text for buttons
				if(((UniversalRemoteEdit)getActivity()).EditType.equals("TEXT"))
				{
					((UniversalRemoteEdit)getActivity()).openDialogForText(String.valueOf(b+22));
				}//end if
				
				
				//Click for Editing color of buttons
				if(((UniversalRemoteEdit)getActivity()).EditType.equals("COLOR"))
				{
					((UniversalRemoteEdit)getActivity()).newColorPickerButton(String.valueOf(b+22));
				}
				
				//Click for hiding a button
				if(((UniversalRemoteEdit)getActivity()).EditType.equals("HIDE"))
				{
					((UniversalRemoteEdit)getActivity()).hideButton(String.valueOf(b+22));
				}
								
				//Click for Expert Macro
				if(((UniversalRemoteEdit)getActivity()).EditType.equals("MACRO"))
				{
					// As in the TEXT, COLOR and HIDE branches, the button is addressed as position
					// b+22 here, which is one more than the b+21 used for its lookups and swap
					// index.
					Intent in = new Intent(getActivity(), MacroActivity.class);
					in.putExtra("button_position", String.valueOf(b+22));
					in.putExtra("remote_name", ((UniversalRemoteEdit)getActivity()).TableName);
					startActivity(in);
				}
				
				//Click for dealing with IR Codes
				
				//Inform the user before we accept an IR Code
				if(((UniversalRemoteEdit)getActivity()).EditType.equals("IRCODE"))
				{
					// The first dialog offers three paths: type a manufacturer and search, enter
					// or learn a custom code, or reopen the last saved search.
					final EditText IRCode = new EditText(getActivity());
					AlertDialog.Builder builder1a = new AlertDialog.Builder(getActivity(),R.style.PurpleDialog);
					builder1a.setView(IRCode);
					builder1a.setTitle("Update IR Code");
					builder1a.setMessage("Enter a manufacturer name and select Search. Or you can tap Add Custom Code to add your own code.");
					builder1a.setCancelable(true);
					builder1a.setPositiveButton("Add Custom",
						    new DialogInterface.OnClickListener() {
					        @Override
							public void onClick(DialogInterface dialog, int id) {
					        	dialog.cancel();
					        	// A second dialog replaces the first, so the custom code is typed
					        	// into its own input field.
					        	AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
								builder1.setMessage("Select 'Learn' to learn codes directly from a physical remote. Or Paste/Type the IR code in the provided space and select OK. Both hex and decimal formats are accepted.");
								builder1.setCancelable(true);
								final EditText input = new EditText(getActivity());
								builder1.setView(input);
								builder1.setPositiveButton("OK",
									    new DialogInterface.OnClickListener() {
								        // Trailing whitespace is stripped with
								        // replaceFirst("\\s+$") before the code is stored for
								        // position b+22. The text is stored without further
								        // checks, and the toast is shown right after the update
								        // call.
								        @Override
										public void onClick(DialogInterface dialog, int id) {
								        	((UniversalRemoteEdit)getActivity()).remoteDB.UpdateButtonIRCODE(((UniversalRemoteEdit)getActivity()).TableName, input.getText().toString().replaceFirst("\\s+$", ""), String.valueOf(b+22));
									        Toast.makeText(getActivity().getBaseContext(),
											"Button Mapped Successfully", Toast.LENGTH_LONG).show();
							                dialog.cancel();
							                
								    }});
									builder1.setNegativeButton("Cancel",
										    new DialogInterface.OnClickListener() {
									        @Override
											public void onClick(DialogInterface dialog, int id) {
									                dialog.cancel();
									                
									    }});
									// The Learn button is only added on devices whose manufacturer
									// is reported as HTC, compared without regard to case.
									if(Build.MANUFACTURER.equalsIgnoreCase("HTC"))
									{
										builder1.setNeutralButton("Learn",
										    new DialogInterface.OnClickListener() {
									        @Override
											public void onClick(DialogInterface dialog, int id) {
									        	dialog.cancel();
									        	// The target table and position are written to the
									        	// "LEARNIRCODE" preferences with commit(), which
									        	// saves them synchronously before Learn is started.
									        	SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences("LEARNIRCODE", Context.MODE_PRIVATE);
												SharedPreferences.Editor editor = pref.edit();
												editor.putString("TABLENAME", ((UniversalRemoteEdit)getActivity()).TableName);
												editor.putString("POSITION", String.valueOf(b+22));
												editor.commit();
												Intent i = new Intent(getActivity(), Learn.class);
												startActivity(i);
									                
									    }});
									}
									AlertDialog alert11 = builder1.create();
									alert11.show();
								
							}
						});

					
				try {
					SharedPreferences pref = getActivity().getSharedPreferences("LastRemoteSearch", Context.MODE_PRIVATE);
					// "Prev Search" is only added when an earlier search saved spCODE. The saved
					// values are read again when the button is tapped, not when the dialog is
					// built.
					if(pref.getString("spCODE", null) !=null)
					{
						builder1a.setNeutralButton("Prev Search",
						    new DialogInterface.OnClickListener() {
						        @Override
						        public void onClick(DialogInterface dialog, int id) {
						        	Intent intent=new Intent();
									intent.setClass(getActivity(), IRUDB3.class);
									// Any of these saved keys can be missing, in which case null
									// is sent as the extra.
									intent.putExtra("CODE", pref.getString("spCODE", null));
			        				intent.putExtra("DEVICE", pref.getString("spDEVICE", null));
			        				intent.putExtra("CODEARRAY", pref.getString("spCODEARRAY", null));
			        				intent.putExtra("MANUFACTURER", pref.getString("spMANUFACTURER", null));
									intent.putExtra("BUTTONTOMAP", String.valueOf(b+22));
									intent.putExtra("TABLENAME", ((UniversalRemoteEdit)getActivity()).TableName);
									intent.putExtra("FragPosition", ((UniversalRemoteEdit)getActivity()).pager.getCurrentItem());	// retain Fragment position on stack
							   		startActivity(intent);
						    }});
					}
				} catch (Exception e) {
				}
				// Search is put on the negative button slot. Tapping it does nothing if the field
				// is empty.
				builder1a.setNegativeButton("Search",
					    new DialogInterface.OnClickListener() {
				        @Override
						public void onClick(DialogInterface dialog, int id) {
				        	// Text made only of spaces passes this check, but after trailing
				        	// whitespace is stripped it is sent as an empty manufacturer.
				        	if((!IRCode.getText().toString().equals(""))&&(!IRCode.getText().toString().equals(null)))
			        		{
					        	try {
					        		Intent intent = new Intent();
									intent.setClass(getActivity(), IRUDB0.class);
									intent.putExtra("FragPosition", ((UniversalRemoteEdit)getActivity()).pager.getCurrentItem());	// retain Fragment position on stack
									intent.putExtra("MANUFACTURER", IRCode.getText().toString().replaceFirst("\\s+$", ""));
									intent.putExtra("BUTTONTOMAP", String.valueOf(b+22));
									intent.putExtra("TABLENAME", ((UniversalRemoteEdit)getActivity()).TableName);
									startActivity(intent);
								} catch (Exception e) {}
				        	}
					    }
					});
				AlertDialog alert11a = builder1a.create();
				alert11a.show();
						
				}
				
			}//end onclick
		});			
			
//Set the buttons opacity based on the users preferences.
			String opacityValue = null;
			// Opacity is saved per remote, as a string, under the table name plus "opacity". When
			// it is unset or the read throws, the background alpha is left unchanged.
			try {
				opacityValue = ((UniversalRemoteEdit)getActivity()).prefs.getString(((UniversalRemoteEdit)getActivity()).TableName+"opacity", null);
			} catch (Exception e) {

			}
			if(opacityValue!=null)
			{
				// The stored string must parse as an integer, or Integer.valueOf throws.
				// Drawable.setAlpha takes values from 0, fully clear, to 255, fully opaque.
				int opacity =  Integer.valueOf(opacityValue);
				buttons[b].getBackground().setAlpha(opacity);
				
			}

			
		}
		return v;
	}//end oncreateview
	/**
	 * Factory that stores the given text in the fragment's arguments under "msg".
	 */
	public static SecondFragmentUniversalEdit newInstance(String text) {

		SecondFragmentUniversalEdit f = new SecondFragmentUniversalEdit();
		Bundle b = new Bundle();
		b.putString("msg", text);

		f.setArguments(b);

		return f;
	}
	//scale the image down before decoding it
		  private Bitmap decodeFile(File f) 
		  {
			  // Decodes in two passes. The first pass reads only the image size, and the second
			  // decodes the pixels at a power-of-two reduction. Returns null if the file can't be
			  // opened.
			  Bitmap b = null;
		        try 
		        {
		    		//Decode image size
		            BitmapFactory.Options o = new BitmapFactory.Options();
		            o.inJustDecodeBounds = true;
		            BitmapFactory.decodeStream(new FileInputStream(f), null, o);

		            int scale;
		            // Keeps doubling the scale while halving once more would still leave both
		            // sides at 70 pixels or more. For a 1000x800 image, the checks at scale 1, 2
		            // and 4 give 500x400, 250x200 and 125x100, all of which pass. At scale 8 the
		            // width would be 62, so the loop stops with scale 8, and the image decodes to
		            // about 125x100.
		            for (scale = 1; o.outWidth / scale / 2 >= 70 && o.outHeight / scale / 2 >= 70; scale *= 2) {}

		            //Decode with inSampleSize
		            BitmapFactory.Options o2 = new BitmapFactory.Options();
		            o2.inSampleSize = scale;
		            b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		        } catch (FileNotFoundException e) {}
		        
		        return b;
		    }

}//end SecondFragment public class
