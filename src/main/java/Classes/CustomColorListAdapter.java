/*
 * Colours each list row with the colour its own text names, reusing the row views that
 * ArrayAdapter recycles.
 */
package Classes;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Lists colour strings; each row shows its colour string on that colour.
 */
public class CustomColorListAdapter extends ArrayAdapter<String> {

    public CustomColorListAdapter(Activity context, int layout, String[] colors) {
        super(context, layout, colors);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the layout's root view to be a TextView; parseColor below throws on any
        // item that is not a colour string such as "#3f51b5".
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setBackgroundColor(Color.parseColor(getItem(position)));
        return row;
    }
}
