/*
 * Fills one page of the cover-image picker grid. Each cell shows a raw image resource as its
 * background and, when tapped, reports that item's pattern name to the shared key listener. The
 * list passed in is already this page's slice, so positions here are page-local. The page number
 * is only kept and returned by getPageNumber.
 */
package kr.fentevex.korusmessenger.community;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.emoticon.EomoticonPatternVo;

/**
 * 커버이미지 변경 - GridView Adapter
 */
public class BandCoverGridAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<EomoticonPatternVo> mItems;
    BandCreateView.KeyClickListener mKeyListener;
    private int pageNumber;

    public BandCoverGridAdapter(Context mContext, ArrayList<EomoticonPatternVo> mItems, int pageNumber, BandCreateView.KeyClickListener mKeyListener) {
        this.mKeyListener = mKeyListener;
        this.mContext = mContext;
        this.mItems = mItems;
        this.pageNumber = pageNumber;
    }

    /**
     * Opens the raw resource through the application context and wraps the stream in a
     * BitmapDrawable, which becomes the view's background rather than its image source.
     */
    public void backImg(Context context,  View ll, int resId) {
        InputStream is = context.getApplicationContext().getResources().openRawResource(resId);

        Drawable d = new BitmapDrawable(is);

        ll.setBackgroundDrawable(d);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        if ( view == null )
        {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.grid_band_cover_item, null);
        }

        final EomoticonPatternVo cdata = mItems.get(position);

        ImageView imageview = (ImageView)view.findViewById(R.id.item);

        // Runs for reused views too, so a recycled cell always shows the image of its new
        // position.
        backImg(mContext, imageview, cdata.getnIconId());
        // A fresh listener replaces the old one on every call and captures cdata, so a tap reports
        // this position's pattern name even on a recycled view.
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKeyListener.keyClickedIndex(cdata.getPatternName());
            }
        });

        return view;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    @Override
    public int getCount()
    {
        return this.mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are unique only within this page.
        return position;
    }
}
