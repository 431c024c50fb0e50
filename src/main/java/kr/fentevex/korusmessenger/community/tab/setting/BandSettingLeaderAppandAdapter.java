/*
 * Backs the list in which band members are picked for promotion, and turns the picks into one
 * comma-separated id string. getView fills a recycled row from a CMemberInfo. A member whose
 * memType is "2" gets a leader badge that cannot be tapped; any other member gets a checkbox whose
 * tap calls setChecked. setChecked flips that row's flag, clears the row tapped before it and
 * redraws. Tapping a name opens the profile screen for anyone but the logged-in user, and
 * getAddLeaderIds later reads the checked flags.
 */
package kr.fentevex.korusmessenger.community.tab.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.CMemberInfo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

public class BandSettingLeaderAppandAdapter extends BaseAdapter {

    private LayoutInflater m_inflater;
    private Context mContext;
    private Activity mAct;
    private ArrayList<CMemberInfo> mItems;

    /**
     * Position of the row last passed to setChecked, or -1 when there is none; it is updated even
     * when that tap unchecked the row.
     */
    private int mOldCheckedPos;
    /**
     * Base address from resources; each row appends the member's uid to it to get the photo URL.
     */
    private String mProfileUrl;

    /**
     * The Activity is kept for startActivity and the Context for the inflater and resources; the
     * list starts empty so getCount returns 0 until setItems is called.
     */
    BandSettingLeaderAppandAdapter(Activity aActivity, Context aContext) {
        mAct = aActivity;
        mContext = aContext;
        m_inflater = LayoutInflater.from(mContext);
        mProfileUrl = mContext.getResources().getString(R.string.profile_url);
        mItems = new ArrayList<>();
        mOldCheckedPos = -1;

    }

    /**
     * Keeps the caller's list by reference rather than copying it, and resets the remembered
     * position because it indexed the old list; it does not redraw, so the caller must call
     * notifyDataSetChanged.
     */
    public void setItems(ArrayList<CMemberInfo> items) {
        mItems = items;
        mOldCheckedPos = -1;
    }

    /**
     * Caches each row's child views and is stored as the row's tag, so a recycled row skips
     * findViewById.
     */
    class ViewHolder {

        URLProfileRoundedImageView vProfileImg;
        TextView vUserName, vTeamName, vDeptName;
        ImageView image_group_user_back;
        Button vBtnTimeLine;
        Button vBtn_band_join_accept;
        Button vBtn_band_join_reject;
        Button btn_band_re_request;
        Button btn_band_request_cancel;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Rows are inflated only when there is no recycled view; the four join/request buttons are
        // hidden once here, and nothing below shows them again, so recycled rows keep them hidden.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.list_feed_item_user, parent, false);
            holder = new ViewHolder();
            holder.vProfileImg = (URLProfileRoundedImageView) convertView.findViewById(R.id.friend_picture);
            holder.image_group_user_back = (ImageView) convertView.findViewById(R.id.image_group_user_back);
            holder.vUserName = (TextView) convertView.findViewById(R.id.friend_name);
            holder.vDeptName = (TextView) convertView.findViewById(R.id.friend_org);
            holder.vTeamName = (TextView) convertView.findViewById(R.id.friend_classname);
            holder.vBtnTimeLine = (Button) convertView.findViewById(R.id.btn_friend_timeline);
            holder.vBtn_band_join_accept = (Button) convertView.findViewById(R.id.btn_band_join_accept);
            holder.vBtn_band_join_accept.setVisibility(View.GONE);
            holder.vBtn_band_join_reject = (Button) convertView.findViewById(R.id.btn_band_join_reject);
            holder.vBtn_band_join_reject.setVisibility(View.GONE);
            holder.btn_band_re_request = (Button) convertView.findViewById(R.id.btn_band_re_request);
            holder.btn_band_re_request.setVisibility(View.GONE);
            holder.btn_band_request_cancel = (Button) convertView.findViewById(R.id.btn_band_request_cancel);
            holder.btn_band_request_cancel.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // These values are final because the click listeners created below capture them.
        CMemberInfo item = mItems.get(position);
        final String uifGrade = item.getUifGrade();
        final String memType = item.getMemType();
        final boolean isChecked = item.isChecked();
        final String profileUrl = item.getUifPicture();
        final String name = item.getUifName();
        final String targetTid = item.getUifUid();

        // The photo is loaded from profile_url plus the uid, not from the uifPicture field.
        holder.vProfileImg.setURL(mProfileUrl + item.getUifUid());
        holder.vUserName.setText(name);
        holder.vDeptName.setText(uifGrade);
        holder.vTeamName.setText(item.getCcmTopClassName() + " " + item.getCgpFullName());


        /** 리스트 오른쪽 Btn **/
        // 그룹장
        if ("2".equalsIgnoreCase(memType)) {
            // The listener is removed and clicks are disabled because a recycled row may still
            // carry a checkbox listener from an ordinary member shown earlier.
            holder.vBtnTimeLine.setBackgroundResource(R.drawable.community_member_leader);
            holder.vBtnTimeLine.setOnClickListener(null);
            holder.vBtnTimeLine.setClickable(false);
        } else { // 그룹원
            // 일반 그룹원
            if (isChecked) {
                holder.vBtnTimeLine.setBackgroundResource(R.drawable.checkbox_over);
            } else {
                holder.vBtnTimeLine.setBackgroundResource(R.drawable.checkbox_out);
            }
            // 그룹원 선택
            holder.vBtnTimeLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChecked(position);
                }
            });
        }

        /* 오류 처리 */
        try {
            // The ring colour is derived from ubsStatus; if that throws for any reason, the dark
            // gray circle is used instead.
            holder.image_group_user_back.setImageResource(CommonUtils.profileBackColor(item.getUbsStatus()));
        } catch (Exception e) {
            holder.image_group_user_back.setImageResource(R.drawable.com_circle_dark_gray);
        }


        holder.vUserName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The current user's uid is taken from the login info; a tap on one's own name
                // does nothing.
                String uifUid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
                UserInfo userInfo = new UserInfo();
                userInfo.setUifPicture(profileUrl);
                userInfo.setUifName(name);
                userInfo.setUifUid(targetTid);

                if (!uifUid.equals(targetTid)) {
                    dialogTimeLineOrMsg(userInfo);
                }
            }
        });


        return convertView;
    }


    /**
     * 1. 현재 선택한 아이디 isChecked 토글
     * 2. 이전에 선택한 아이디 체크 false
     * 3. 이전 선택한 아이디 변경
     *
     * @param newPos
     */
    public void setChecked(int newPos) {
        // 그룹원
        mItems.get(newPos).setChecked(!mItems.get(newPos).isChecked());
        // The range check guards against a stale position. Example: tap row 2, then row 5, and row
        // 5 turns on while row 2 is cleared; tap row 5 again and it turns off, and nothing else
        // changes because it equals the old position.
        if ( mOldCheckedPos > -1 && mOldCheckedPos < mItems.size() && mOldCheckedPos != newPos ) {
            mItems.get(mOldCheckedPos).setChecked(false);
        }
        // The position is stored even when the tap just unchecked that row; clearing it again on
        // the next tap is harmless.
        mOldCheckedPos = newPos;

        // Redraws all rows so the checkbox images match the flags.
        notifyDataSetChanged();
    }


    /**
     * Collects checked uids in list order, skipping the uid stored in config. Example: checked A,
     * self and B gives "A,B". It returns an empty string when the list is null or empty or when
     * nothing qualifies.
     */
    String getAddLeaderIds() {
        StringBuilder ids = new StringBuilder();
        String addLeaderIds = "";
        if (mItems != null && mItems.size() > 0) {
            boolean isFirst = true;
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i).isChecked()) {
                    String uifUid = mItems.get(i).getUifUid();

                /*본인제외*/
                    if (!uifUid.equals(getUifUid())) {
                        // A comma is written only before the second and later ids, so the result
                        // has no leading or trailing comma.
                        if (!isFirst) {
                            ids.append(",");
                        }
                        isFirst = false;
                        ids.append(uifUid);
                    }
                }
            }
            addLeaderIds = ids.toString();
        }
        return addLeaderIds;
    }


    public static void backImg(Context mContext, View view, int drawableId) {
        // The cast throws ClassCastException if the resource is not a bitmap drawable.
        BitmapDrawable background = (BitmapDrawable) ContextCompat.getDrawable(mContext, drawableId);
        view.setBackground(background);
    }


    /**
     * Starts UserProfileActivity at once, with no dialog, passing only the target uid and an empty
     * orgCode; the picture and name in UserInfo are not used.
     */
    public void dialogTimeLineOrMsg(UserInfo user) {
        Intent intent = new Intent(mContext, UserProfileActivity.class);
        intent.putExtra("targetid",user.getUifUid());
        intent.putExtra("orgCode","");
        mAct.startActivity(intent);
    }

    /**
     * Own uid as stored in ComPreference config under "uifUid"; getAddLeaderIds relies on it to
     * leave the user out.
     */
    protected String getUifUid() {
        return ComPreference.getInstance().getConfigValue("uifUid");
    }
}
