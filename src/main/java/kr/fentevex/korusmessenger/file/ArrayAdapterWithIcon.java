package kr.fentevex.korusmessenger.file;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

    /**
     * The images.
     */
    private List<Integer> images;

    /**
     * Instantiates a new array adapter with icon.
     *
     * @param context the context
     * @param items   the items
     * @param images  the images
     */
    public ArrayAdapterWithIcon(Context context, List<String> items, List<Integer> images) {
        super(context, android.R.layout.select_dialog_item, items);
        this.images = images;
    }

    /**
     * Instantiates a new array adapter with icon.
     *
     * @param context the context
     * @param items   the items
     * @param images  the images
     */
    public ArrayAdapterWithIcon(Context context, String[] items, Integer[] images) {
        super(context, android.R.layout.select_dialog_item, items);
        // Arrays.asList returns a fixed-size view backed by the passed array, so later changes to
        // that array show up in the icons.
        this.images = Arrays.asList(images);
    }

    /**
     * Instantiates a new array adapter with icon.
     *
     * @param context the context
     * @param items   the items
     * @param images  the images
     */
    public ArrayAdapterWithIcon(Context context, int items, int images) {
        super(context, android.R.layout.select_dialog_item, context.getResources().getStringArray(items));
        // The TypedArray must be read fully before recycle(), which is why the ids are copied into
        // a list first.
        final TypedArray imgs = context.getResources().obtainTypedArray(images);
        this.images = new ArrayList<Integer>() {
            {
                for (int i = 0; i < imgs.length(); i++) {
                    // A missing or non-resource entry yields -1, which getView then passes as the
                    // start drawable id.
                    add(imgs.getResourceId(i, -1));
                }
            }
        };
        imgs.recycle();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        // Assumes images has at least as many entries as items; a shorter list throws
        // IndexOutOfBoundsException for the later rows.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(images.get(position), 0, 0, 0);
        // Padding of 12dp between icon and text; on a 2.0 density screen this is 24 pixels.
        textView.setCompoundDrawablePadding(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()));
        return view;
    }

}
