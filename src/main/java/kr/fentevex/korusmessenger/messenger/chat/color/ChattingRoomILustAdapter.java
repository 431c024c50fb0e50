/*
 * Shows each illustration as a tall grid cell whose background is a drawable resource found by its
 * name. Loaded drawables go into an LRUCache built with capacity 100 and keyed by resource id. A
 * hit is applied at once. A miss starts an ImageGetter thread that loads the drawable and posts it
 * back to the UI thread. A tag on each cell records which resource it was last bound to, so a late
 * load does not paint over a recycled cell. Check state is read from the shared service on every
 * bind.
 */
package kr.fentevex.korusmessenger.messenger.chat.color;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.messenger.chat.color.service.ChatRoomILustService;
import kr.fentevex.korusmessenger.messenger.chat.color.vo.ChatRoomILustVo;
import kr.fentevex.korusmessenger.thumnail.LRUCache;

public class ChattingRoomILustAdapter extends BaseAdapter {


    Activity mAct;
    Context mContext;
    ChatRoomILustService mService;
    /**
     * Keys are the resource id as a decimal string, e.g. id 2131165300 is stored as "2131165300".
     */
    private LRUCache<String, Drawable> mCache;
    private int pictureWidth = 0;
    private LayoutInflater m_inflater;

    public ChattingRoomILustAdapter(Activity act, Context context, ChatRoomILustService service) {
        mAct = act;
        mContext = context;
        mService = service;
        // Obtained once and reused for every inflation.
        m_inflater = LayoutInflater.from(mContext);
        mCache = new LRUCache<String, Drawable>(100);
        pictureWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        return mService.getListCount(); // get item list count
    }

    @Override
    public Object getItem(int position) {
        return mService.getListOne(position); // get item one
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflating against the parent with attach=false resolves layout params without adding
            // the view. The holder saves repeated lookups on later binds.
            convertView = m_inflater.inflate(R.layout.grid_chatilust, parent, false);
            holder = new ViewHolder();
            holder.linear_ilust = (LinearLayout) convertView.findViewById(R.id.linear_ilust);
            holder.color_check = (ImageView) convertView.findViewById(R.id.color_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final ChatRoomILustVo vo = mService.getListOne(position);

        // Width is a third of the screen and height one and a half times that; for 1080 px this
        // gives 360 by 540.
        holder.linear_ilust.setLayoutParams(new LinearLayout.LayoutParams(pictureWidth / 3, pictureWidth / 3 + pictureWidth / 3 / 2) );


        // Resolves the illustration name to a drawable id in this package; getIdentifier returns 0
        // when no resource has that name.
        final int resourceId = mContext.getResources().getIdentifier(vo.getiLust(), "drawable", mContext.getPackageName());
        final Drawable drawable = mCache.get(String.valueOf(resourceId));
        // Records the id this cell now shows so that ImageGetter can tell whether its result still
        // belongs here.
        holder.linear_ilust.setTag(R.id.linear_ilust, resourceId);

        if (drawable != null) {
            final ViewHolder finalHolder = holder;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    finalHolder.linear_ilust.setBackgroundDrawable(drawable);
                }
            });
        } else {
            // A new thread is started per cache miss. A recycled view only receives the drawable
            // whose id matches the one it was last bound to.
            new ImageGetter(holder.linear_ilust, resourceId).start();
        }

        // Only exact "Y" shows the selected icon, set every time so recycled cells do not keep a
        // stale mark.
        if(vo.getCheckType().equals("Y"))
        {
            holder.color_check.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_btn_over));
        }
        else
        {
            holder.color_check.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_btn));
        }

        return convertView;
    }

    /**
     * Caches the two child views per cell so recycled cells skip findViewById.
     */
    class ViewHolder {
        LinearLayout linear_ilust;
        ImageView color_check;
    }

    /**
     * Loads one drawable off the UI thread and applies it only if the target view is still bound
     * to the same id.
     */
    public class ImageGetter extends Thread {
        private LinearLayout mView;
        private Drawable mDrawable;
        private int mResID;

        private ImageGetter(LinearLayout view, int resID) {
            mView = view;
            mResID = resID;
        }

        public void run() {
            super.run();
            try {
                mDrawable = ContextCompat.getDrawable(mContext, mResID);
                if(mDrawable == null){
                    mDrawable = ContextCompat.getDrawable(mContext, mResID);
                }

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        // The id is boxed to compare with the Integer tag; a mismatch means the
                        // view was rebound during loading.
                        if (Integer.valueOf(mResID).equals(mView.getTag(R.id.linear_ilust))) {
                            mView.setBackgroundDrawable(mDrawable);
                        }
                        // Cached even when the view has moved on, so the next bind of that
                        // illustration is a hit.
                        mCache.put(String.valueOf(mResID), mDrawable);
                    }
                });
            } catch (IllegalArgumentException e) {
                CLog.d("TONE", e.toString());
            } catch (IllegalStateException e) {
                CLog.d("TONE", e.toString());
            }catch (OutOfMemoryError e) {
                System.gc();
                CLog.d("TONE", e.toString());
            }
        }
    }

}
