/*
 * Binds community board posts held by a BandTabListService into recycled list rows, so the service
 * rather than the adapter owns the item list. Each of the two constructors wires one callback
 * interface: the board constructor leaves trnsType empty, and the newsfeed constructor sets it to
 * "newsfeed". Every click handler branches on trnsType, so only the callback wired by the chosen
 * constructor is ever invoked. getView fills the header, text, like state and listeners from a
 * ViewHolder. It then passes attachment rendering to drawBasicPicture, showContentsFilesButton and
 * showContentsMapButton, each of which shows or hides its own views on every bind so recycled rows
 * never keep a previous post's attachments.
 */
package kr.fentevex.korusmessenger.community.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitDownloadProgressBarAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.tab.service.BandTabListService;
import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.map.DaumMapActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;
import kr.fentevex.korusmessenger.tab.NewsfeedList;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.util.view.URLImageView;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

import org.jsoup.Jsoup;

/**
 * List adapter whose count and items come straight from the service, so callers must update the
 * service and then notify the adapter for changes to appear.
 */
public class BandBoardListAdapter extends BaseAdapter {

    private final Context mContext;
    private final Activity mAct;
    /**
     * Base string resource that attachment, thumbnail and video paths are appended to.
     */
    private final String mUrl;
    /**
     * Prefix that the poster's uid is appended to for the profile picture URL.
     */
    private final String mProfileUrl;
    LayoutInflater m_inflater;
    BandTabListService mService;
    /**
     * Empty for the board tab and "newsfeed" for the newsfeed tab; this decides whether mEventProc
     * or mNewsfeedEventProc receives clicks, and whether the unread banner can appear.
     */
    String trnsType = "";//커뮤니티 타입 : 뉴스피드-newsfeed
    /**
     * Reassigned to the picture scroller of whichever row was bound last, so it never refers to a
     * particular row for long.
     */
    HorizontalScrollView mScrollView;
    BandBoardList.BandTabListViewEvent mEventProc;
    /**
     * Background used when the post is liked ("Y"); the "over" variant below is used when it is
     * not, and one instance of each is shared by every row.
     */
    Drawable mLikeBtnBg;
    Drawable mLikeBtnBgOver;
    NewsfeedList.NewsfeedTabListViewEvent mNewsfeedEventProc;


    /**
     * Board-tab constructor; mNewsfeedEventProc stays null, which is fine because trnsType stays
     * empty and the newsfeed branches are never taken.
     */
    public BandBoardListAdapter(Activity act, Context c, BandTabListService service,
                                BandBoardList.BandTabListViewEvent eventProc) {
        mService = service;
        mAct = act;
        mContext = c;
        mEventProc = eventProc;
        m_inflater = LayoutInflater.from(mContext);
        mUrl = mContext.getResources().getString(R.string.url);
        mProfileUrl = mContext.getResources().getString(R.string.profile_url);

        mLikeBtnBg = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_btn_like);
        mLikeBtnBgOver = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_btn_like_over);
    }

    /**
     * Newsfeed constructor; mEventProc stays null, and the "newsfeed" trnsType keeps every
     * listener on the newsfeed callback.
     */
    public BandBoardListAdapter(Activity act, Context c, BandTabListService service,
                                NewsfeedList.NewsfeedTabListViewEvent eventProc) {
        mService = service;
        mAct = act;
        mContext = c;
        mNewsfeedEventProc = eventProc;
        trnsType = "newsfeed";
        m_inflater = LayoutInflater.from(mContext);
        mUrl = mContext.getResources().getString(R.string.url);
        mProfileUrl = mContext.getResources().getString(R.string.profile_url);

        mLikeBtnBg = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_btn_like);
        mLikeBtnBgOver = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_btn_like_over);
    }

    @Override
    public int getCount() {
        return mService.getListCount();
    }

    @Override
    public Object getItem(int position) {
        return mService.getListOne(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift when posts are inserted or removed in the
        // service.
        return position;
    }

    /**
     * Overwritten with the screen width in pixels each time drawBasicPicture runs; only that
     * method reads it.
     */
    private int pictureWidth = 0;

    /**
     * Inflates a row and caches its views once, then on each bind resets per-post state: text,
     * banner, like colours, listeners and attachments. Nothing from a recycled row's previous post
     * survives.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;

        if (view == null) {
            // Inflating without a parent means the root's layout_ attributes from the XML are not
            // applied; the list then supplies its own default layout params.
            view = m_inflater.inflate(R.layout.list_band_board_item, null);
            holder = new ViewHolder();
            holder.band_layout_basic = (RelativeLayout) view.findViewById(R.id.band_layout_basic);
            holder.vProfileImg = (URLProfileRoundedImageView) view.findViewById(R.id.band_layout_basic_picture);
            holder.linear_band_basic_profile_shareicon = (LinearLayout) view.findViewById(R.id.linear_band_basic_profile_shareicon);
            holder.vUserName = (TextView) view.findViewById(R.id.band_layout_basic_name);
            holder.vOrgName = (TextView) view.findViewById(R.id.band_text_basic_deptname);
            holder.band_layout_basic_regdate = (TextView) view.findViewById(R.id.band_layout_basic_regdate);
            holder.band_layout_basic_content = (TextView) view.findViewById(R.id.band_layout_basic_content);
            // Links in the post body are not made clickable, which leaves a tap on the text to the
            // content listener attached below.
            holder.band_layout_basic_content.setLinksClickable(false);
            holder.layout_band_basic_attch_picture_scroll = (HorizontalScrollView) view.findViewById(R.id.layout_band_basic_attch_picture_scroll);
            // Hidden at creation; the picture section below sets visibility again on every bind
            // either way.
            holder.layout_band_basic_attch_picture_scroll.setVisibility(View.GONE);
            holder.layout_band_basic_attch_picture = (URLImageView) view.findViewById(R.id.layout_band_basic_attch_picture);
            holder.layout_band_basic_attch_picture1 = (URLImageView) view.findViewById(R.id.layout_band_basic_attch_picture1);
            holder.layout_band_basic_attch_picture2 = (URLImageView) view.findViewById(R.id.layout_band_basic_attch_picture2);
            holder.layout_band_basic_attch_picture3 = (URLImageView) view.findViewById(R.id.layout_band_basic_attch_picture3);
            holder.layout_band_basic_attch_picture4 = (URLImageView) view.findViewById(R.id.layout_band_basic_attch_picture4);
            holder.layout_band_basic_attch_picture5 = (URLImageView) view.findViewById(R.id.layout_band_basic_attch_picture5);
            //동영상
            holder.layout_band_attch_movie = (RelativeLayout) view.findViewById(R.id.layout_band_attch_movie);
            holder.layout_band_attch_movie.setVisibility(View.GONE);
            holder.txt_band_file_movie = (TextView) view.findViewById(R.id.txt_band_file_movie);
            //위치1
            holder.layout_band_attch_gps = (RelativeLayout) view.findViewById(R.id.layout_band_attch_gps);
            holder.layout_band_attch_gps.setVisibility(View.GONE);
            holder.txt_band_file_gps = (TextView) view.findViewById(R.id.txt_band_file_gps);
            //파일1
            holder.layout_band_attch_files1 = (RelativeLayout) view.findViewById(R.id.layout_band_attch_files1);
            holder.layout_band_attch_files1.setVisibility(View.GONE);
            holder.txt_band_file_file1 = (TextView) view.findViewById(R.id.txt_band_file_file1);

            holder.tablerow_band_footer_like_icon = (TableRow) view.findViewById(R.id.tablerow_band_footer_like_icon);
            holder.img_band_footer_like_icon = (ImageView) view.findViewById(R.id.img_band_footer_like_icon);
            holder.txt_band_footer_like_icon = (TextView) view.findViewById(R.id.txt_band_footer_like_icon);
            holder.layout_band_like_count_list = (LinearLayout) view.findViewById(R.id.layout_band_like_count_list);
            holder.txt_band_footer_like_count = (TextView) view.findViewById(R.id.txt_band_footer_like_count);
            holder.txt_band_footer_reply_count = (TextView) view.findViewById(R.id.txt_band_footer_reply_count);
            holder.linear_band_footer_reply_icon = (LinearLayout) view.findViewById(R.id.linear_band_footer_reply_icon);

            //Newsfeed 신규배너
            holder.linaer_cover_newsfeed_new = (LinearLayout) view.findViewById(R.id.linaer_cover_newsfeed_new);

            // Stores the holder so a recycled convertView skips the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        mScrollView = holder.layout_band_basic_attch_picture_scroll;
        final BandTalkListVo data = mService.getListOne(position);

        // Placeholder name and department shown when the post carries no user info; in that case
        // the profile picture URL is not set either.
        String userName = "미상";
        String userDeptName = "미상";
        if (data.getUserInfo() != null) {
            userName = data.getUserInfo().getUifName();
            userDeptName = data.getUserInfo().getCgpName();
        }
        final String contentText = data.getTBT_CONTENT();
        final String likeCount = data.getTBT_LIKE_CNT();
        final String replyCount = data.getTBT_REPLY_CNT();
        final String likeYn = data.getSTALK_LIKE();
        // Turns the raw registration date into display text through StringUtil.
        String regDate = StringUtil.makeStringRegDateByTuc(mContext, data.getTBT_REGDATE());

        if (data.getUserInfo() != null) {
            holder.vProfileImg.setURL(mProfileUrl + data.getUserInfo().getUifUid());
        }
        holder.vUserName.setText(userName);
        // The resource is parsed with Boolean.parseBoolean, so only "true" (any case) enables the
        // prefix. Otherwise the department is shown alone; for example, top class "HQ" and
        // department "Sales" display as "HQ.Sales".
        if (Boolean.parseBoolean(mContext.getResources().getString(R.string.topClassName_use))) {
            if (data.getUserInfo() != null) {
                String ccmTopClassName = data.getUserInfo().getCcmTopClassName();
                holder.vOrgName.setText(ccmTopClassName + "." + userDeptName);
            } else {
                holder.vOrgName.setText(userDeptName);
            }
        } else {
            holder.vOrgName.setText(userDeptName);
        }
        holder.band_layout_basic_regdate.setText(regDate);
        holder.txt_band_footer_like_count.setText(likeCount);
        holder.txt_band_footer_reply_count.setText(replyCount);
        // Emoticons are converted first, then Jsoup parses the result and text() strips tags and
        // collapses whitespace. For that reason line breaks travel as the "[lineFeed]" marker and
        // are restored only after parsing.
        String contentString = Jsoup.parse(EmoticonsSpannable.getHtmlEmoticonsToDstring(contentText.trim())).text();
        contentString = contentString.replace("[lineFeed]", "\n");
        holder.band_layout_basic_content.setText(EmoticonsSpannable.getChatDisplaySmiledText(mContext, contentString));
        CommonUtils.setTextByFontSize(mContext, holder.band_layout_basic_content);

        //Newsfeed 신규배너
        holder.linaer_cover_newsfeed_new.setVisibility(View.GONE);
        // Only newsfeed rows can show the banner; it appears when the read flag is null or exactly
        // "N", and any other value keeps it hidden.
        if (trnsType.equals("newsfeed")) {
            if (data.getSTALK_READ() != null && !data.getSTALK_READ().equals("N")) {
                holder.linaer_cover_newsfeed_new.setVisibility(View.GONE);
            } else {
                holder.linaer_cover_newsfeed_new.setVisibility(View.VISIBLE);
            }
        }

        // Case-insensitive, so "y" also counts as liked; a null or any other value falls to the
        // not-liked styling.
        if ("Y".equalsIgnoreCase(likeYn)) {
            holder.img_band_footer_like_icon.setBackgroundDrawable(mLikeBtnBg);
            holder.txt_band_footer_like_icon.setTextColor(mContext.getResources().getColor(R.color.font_color_like_over));
        } else {
            holder.img_band_footer_like_icon.setBackgroundDrawable(mLikeBtnBgOver);
            holder.txt_band_footer_like_icon.setTextColor(mContext.getResources().getColor(R.color.font_color_like));
        }

        // Listeners are reattached on every bind so each one captures this row's data and
        // position; setOnClickListener replaces the listener left by the row's previous post.
        holder.linear_band_basic_profile_shareicon.setOnClickListener(v -> {
            if (data.getUserInfo() != null) {
                if (trnsType.equals("newsfeed")) {
                    mNewsfeedEventProc.onTargetNameTxtClick(data.getUserInfo());
                } else {
                    mEventProc.onTargetNameTxtClick(data.getUserInfo());
                }
            }
        });

        holder.vProfileImg.setOnClickListener(v -> {
            if (data.getUserInfo() != null) {
                if (trnsType.equals("newsfeed")) {
                    mNewsfeedEventProc.onTargetNameTxtClick(data.getUserInfo());
                } else {
                    mEventProc.onTargetNameTxtClick(data.getUserInfo());
                }
            }
        });

        // The captured position is an index into the service list, which the callback uses to find
        // the post.
        holder.tablerow_band_footer_like_icon.setOnClickListener(v -> {
            if (trnsType.equals("newsfeed")) {
                mNewsfeedEventProc.onLikeBtnClick(position);
            } else {
                mEventProc.onLikeBtnClick(position);
            }
        });

        holder.linear_band_footer_reply_icon.setOnClickListener(v -> {
            if (trnsType.equals("newsfeed")) {
                mNewsfeedEventProc.onReplyBtnClick(position);
            } else {
                mEventProc.onReplyBtnClick(position);
            }
        });

        holder.band_layout_basic_content.setOnClickListener(v -> {
            if (trnsType.equals("newsfeed")) {
                mNewsfeedEventProc.onbasic_contentClick(position);
            } else {
                mEventProc.onbasic_contentClick(position);
            }
        });

        // A tap anywhere on the row body goes to the same content callback as a tap on the text.
        holder.band_layout_basic.setOnClickListener(v -> {
            if (trnsType.equals("newsfeed")) {
                mNewsfeedEventProc.onbasic_contentClick(position);
            } else {
                mEventProc.onbasic_contentClick(position);
            }
        });

        //이미지
        ArrayList<NewsFeedVoBasicPictures> pictureList = data.getIMAGES();
        // Pictures are drawn only when the list is non-null and non-empty; otherwise the whole
        // horizontal scroller is hidden.
        if (pictureList != null && pictureList.size() > 0) {
            mScrollView.setVisibility(View.VISIBLE);
            drawBasicPicture(mContext, holder, pictureList, position);
        } else {
            mScrollView.setVisibility(View.GONE);
        }

        //파일s
        showContentsFilesButton(holder, data.getFILES(), data.getVODS());

        //GPS
        showContentsMapButton(holder, data.getSST_LOCATION_LATITUDE(),
                data.getSST_LOCATION_LONGITUTE(), data.getSST_LOCATION_DESC());

        return view;
    }

    /*첫 번째 파일과 동영상의 icon과 fileName을 띄워주는 메소드*/
    public void showContentsFilesButton(ViewHolder holder, ArrayList<NewsFeedVoBasicPictures> fileList, ArrayList<NewsFeedVoBasicPictures> vodList) {
        /*File Type...*/
        if (fileList != null && fileList.size() > 0) {
            // Only the first file is shown and downloaded; any further files in the list get no
            // view here.
            holder.layout_band_attch_files1.setVisibility(View.VISIBLE);
            holder.txt_band_file_file1.setVisibility(View.VISIBLE);

            String fileName = fileList.get(0).getFileOriName();
            holder.txt_band_file_file1.setText(fileName);
            holder.layout_band_attch_files1.setOnClickListener(view ->
            {
                String urlString = mContext.getResources().getString(R.string.url);
                String reqUrl = fileList.get(0).getFileUrl();

                String filename = fileList.get(0).getFileOriName();

                // This concatenated URL is only logged; the download call below builds the same
                // base-plus-path string again.
                String reqUlr = urlString + reqUrl;
                CLog.d("TONE", "file reqUlr................................. " + reqUlr);
                // The same preference call is made before the video download and before opening
                // the map.
                ComPreference.getInstance().setIsScreenPwd(false);
                // Downloads from base URL plus the file's path into the storage directory
                // FileUtils provides, under the original name, and also passes the file's
                // encrypted name.
                new RetrofitDownloadProgressBarAsync(mContext,
                        mContext.getResources().getString(R.string.url),
                        mContext.getResources().getString(R.string.url) + reqUrl, filename, new FileUtils(mContext).getKOURSMESSENGERStorageDirectory(), fileList.get(0).getEncFileName()).execute();
            });

        } else {
            holder.layout_band_attch_files1.setVisibility(View.GONE);
            holder.txt_band_file_file1.setVisibility(View.GONE);
        }

        /*Video Type...*/
        if (vodList != null && vodList.size() > 0) {
            // Same pattern as files: only the first video is labelled and wired, and the label
            // shows its original file name rather than a URL.
            holder.layout_band_attch_movie.setVisibility(View.VISIBLE);
            holder.txt_band_file_movie.setVisibility(View.VISIBLE);

            String VodUrl = vodList.get(0).getFileOriName();
            holder.txt_band_file_movie.setText(VodUrl);
            holder.layout_band_attch_movie.setOnClickListener(view ->
            {
                // Built only for the log line; the download below repeats the concatenation.
                String vodUrl2 = mContext.getResources().getString(R.string.url) + vodList.get(0).getFileUrl();
                CLog.d("TONE", "VOD reqUlr................................. " + vodUrl2);

                String VodFileNm = vodList.get(0).getFileOriName();
                ComPreference.getInstance().setIsScreenPwd(false);
                new RetrofitDownloadProgressBarAsync(mContext,
                        mContext.getResources().getString(R.string.url),
                        mContext.getResources().getString(R.string.url) + vodList.get(0).getFileUrl(), VodFileNm, new FileUtils(mContext).getKOURSMESSENGERStorageDirectory(), vodList.get(0).getEncFileName()).execute();
            });

        } else {
            holder.layout_band_attch_movie.setVisibility(View.GONE);
            holder.txt_band_file_movie.setVisibility(View.GONE);
        }
    }

    /*GPS위치정보 버튼을 추가하는 메소드*/
    public void showContentsMapButton(ViewHolder holder, String lat, String lon, String locationTxt) {

        //트림 처리
        lat = lat.trim();
        // Trimmed values decide visibility, so a coordinate made only of spaces counts as missing.
        lon = lon.trim();
        locationTxt = locationTxt.trim();
        // Final copies are needed so the click lambda can capture the trimmed values.
        final String latitude = lat;
        final String longitude = lon;
        final String locationDesc = locationTxt;

        //버튼 표시 및 텍스트뷰 텍스트 띄우기
        if (lat.length() > 0 && lon.length() > 0) {
            // Shown only when both coordinates are non-blank; for example, lat "37.5" with lon ""
            // hides the button, whatever the description holds.
            holder.layout_band_attch_gps.setVisibility(View.VISIBLE);
            holder.txt_band_file_gps.setVisibility(View.VISIBLE);


            holder.txt_band_file_gps.setText(locationTxt);
            holder.layout_band_attch_gps.setOnClickListener(view ->
            {
                ComPreference.getInstance().setIsScreenPwd(false);
                // The map screen receives its arguments inside a nested Bundle under the "data"
                // extra, with the keys "lat", "lng" and "desc", all as strings.
                Intent intent = new Intent(mContext, DaumMapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("lat", latitude);
                bundle.putString("lng", longitude);
                bundle.putString("desc", locationDesc);
                // The map is started with request code 5 from mAct, so any result returns to that
                // activity's onActivityResult rather than to this adapter.
                intent.putExtra("data", bundle);

                //지도 표시
                mAct.startActivityForResult(intent, 5);

            });

        } else {
            holder.layout_band_attch_gps.setVisibility(View.GONE);
            holder.txt_band_file_gps.setVisibility(View.GONE);
        }

    }

    /**
     * Sizes every picture as a square of screen width minus a margin. The margin is 40 for one
     * picture and 80 for several, but 150 whenever the screen is wider than 1000 px. For example,
     * a 720 px screen with one picture gives 680×680, and a 1080 px screen with any count gives
     * 930×930.
     */
    public void drawBasicPicture(Context context, ViewHolder holder, ArrayList<NewsFeedVoBasicPictures> pictureList, int position) {

        int mgr = 40;
        if (pictureList.size() > 1) {
            mgr = 80;
        } else {
            mgr = 40;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        pictureWidth = metrics.widthPixels;
        if (pictureWidth > 1000) {
            mgr = 150;
        }
        // A single LayoutParams instance is shared by all visible picture slots, so they all get
        // the same size and 1 px margins.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(metrics.widthPixels - mgr, metrics.widthPixels - mgr);
        llp.setMargins(1, 1, 1, 1);
        URLImageView[] urlViewAry = new URLImageView[6];
        urlViewAry[0] = holder.layout_band_basic_attch_picture;
        urlViewAry[1] = holder.layout_band_basic_attch_picture1;
        urlViewAry[2] = holder.layout_band_basic_attch_picture2;
        urlViewAry[3] = holder.layout_band_basic_attch_picture3;
        urlViewAry[4] = holder.layout_band_basic_attch_picture4;
        urlViewAry[5] = holder.layout_band_basic_attch_picture5;

        // All six slots are hidden first so a recycled row that showed more pictures before does
        // not keep the extra ones.
        urlViewAry[0].setVisibility(View.GONE);
        urlViewAry[1].setVisibility(View.GONE);
        urlViewAry[2].setVisibility(View.GONE);
        urlViewAry[3].setVisibility(View.GONE);
        urlViewAry[4].setVisibility(View.GONE);
        urlViewAry[5].setVisibility(View.GONE);

        CLog.d("TONE", "drawBasicPicture    pictureList.size()   : " + pictureList.size());
        CLog.d("TONE", "drawBasicPicture    pictureList   : " + pictureList);

        int count = pictureList.size();
        // Clamped to the six slots; for example, eight pictures show only the first six, and
        // picture indexes passed to callbacks stay in 0..5.
        if (count > urlViewAry.length) count = urlViewAry.length;
        for (int i = 0; i < count; i++) {
            urlViewAry[i].setLayoutParams(llp);
            // Loads the thumbnail path on top of the base URL and hands over the encrypted file
            // name as well.
            urlViewAry[i].setURL(mUrl + pictureList.get(i).getFileUrlThumb(), pictureList.get(i).getEncFileName());
            urlViewAry[i].setVisibility(View.VISIBLE);

            // The loop variable is copied into a final local so each slot's listener reports its
            // own index together with the row position.
            final int index = i;
            urlViewAry[i].setOnClickListener(view -> {
                if (trnsType.equals("newsfeed")) {
                    mNewsfeedEventProc.onPictureClick(position, index);
                } else {
                    mEventProc.onPictureClick(position, index);
                }
            });
        }
    }

    /**
     * Scrolls back to the start of the picture scroller of the last bound row only, because
     * mScrollView is reassigned on every getView.
     */
    private void moveScroll() {
        mScrollView.scrollTo(0, 0);
    }

    /**
     * Keeps text of up to 200 characters unchanged. Longer text becomes the first 190 characters
     * plus "...", so 250 characters come back as 193. The input must be non-null, because length()
     * is called on it directly.
     */
    private String getBasicContentString(String _GET_BASIC_CONTENT) {
        String content = "";
        content = _GET_BASIC_CONTENT;
        if (content.length() > 200) {
            content = content.substring(0, 190) + "...";
        }
        return content;
    }

    /**
     * Per-row cache of looked-up views, filled once when the row is inflated and reused on every
     * later bind of that row.
     */
    static class ViewHolder {
        RelativeLayout band_layout_basic;//content
        URLProfileRoundedImageView vProfileImg;
        TextView vUserName;
        TextView vOrgName;
        TextView band_layout_basic_regdate;
        TextView band_layout_basic_content;
        /**
         * Horizontal container for the picture slots; its visibility follows whether the post has
         * pictures.
         */
        HorizontalScrollView layout_band_basic_attch_picture_scroll;
        /**
         * The six slots below map to indexes 0 through 5 in drawBasicPicture, in field order.
         */
        URLImageView layout_band_basic_attch_picture;
        URLImageView layout_band_basic_attch_picture1;
        URLImageView layout_band_basic_attch_picture2;
        URLImageView layout_band_basic_attch_picture3;
        URLImageView layout_band_basic_attch_picture4;
        URLImageView layout_band_basic_attch_picture5;

        //동영상1
        RelativeLayout layout_band_attch_movie;
        TextView txt_band_file_movie;
        //위치1
        RelativeLayout layout_band_attch_gps;
        TextView txt_band_file_gps;
        //파일1
        RelativeLayout layout_band_attch_files1;
        TextView txt_band_file_file1;

        /**
         * The whole like area is the click target; the icon and label inside it only reflect the
         * liked state.
         */
        TableRow tablerow_band_footer_like_icon;
        ImageView img_band_footer_like_icon;
        TextView txt_band_footer_like_icon;
        LinearLayout layout_band_like_count_list;
        TextView txt_band_footer_like_count;
        TextView txt_band_footer_reply_count;
        LinearLayout linear_band_footer_reply_icon;

        LinearLayout linear_band_basic_profile_shareicon;
        //Newsfeed 신규배너
        LinearLayout linaer_cover_newsfeed_new;
    }
}
