/*
 * Binds the friend screen's four tab buttons and its user search bar to views in the hosting
 * activity, and reports clicks to a FriendViewEvent callback. intRes must run once the activity's
 * layout exists and before the tab or search methods, because the rest of the class uses the views
 * it finds without null checks. Tabs map to indexes: search 0, list 1, request 2, response 3. The
 * caller passes an index back to showFriendListTabButton to restyle the tabs and show or hide the
 * search bar. The chosen search field key is kept in searchString and is set through a chooser
 * dialog.
 */
package kr.fentevex.korusmessenger.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringFilter;

public class FriendListView implements View.OnClickListener {

    private Activity mAct;
    private Context mContext;

    /**
     * Receives tab indexes and search requests; this class never switches content itself.
     */
    private FriendListActivity.FriendViewEvent mTabClickEvent;
    private LinearLayout btn_tba_friend_list;
    private LinearLayout btn_tba_friend_search;
    private LinearLayout btn_tba_friend_request;
    private LinearLayout btn_tba_friend_response;
    private TextView txt_tba_friend_list;
    private TextView txt_tba_friend_search;
    private TextView txt_tba_friend_request;
    private TextView txt_tba_friend_response;
    private ImageView btn_user_send;

    private LinearLayout linear_user_search; //톤톡, 친구검색 탭일때만 유저검색 레이아웃 노출

    private EditText edt_user_search;
    private TextView txt_search_type_name;

    /**
     * tabBgOver marks the selected tab and tabBgNotmal the others. Both are loaded once in the
     * constructor and shared by all four tab buttons.
     */
    Drawable tabBgOver;
    Drawable tabBgNotmal;

    /**
     * Field key reported by getUserSearchType. It starts as "name", which none of the dialog's
     * five choices sets, so it holds only until the user picks a type.
     */
    private String searchString = "name";
    private LinearLayout btn_search_type_gubun;

    public FriendListView(Activity mAct, Context c,FriendListActivity.FriendViewEvent event)
    {
        this.mAct = mAct;
        this.mContext = c;
        this.mTabClickEvent = event;
        tabBgNotmal = mContext.getResources().getDrawable(R.drawable.top_menu_bg);
        tabBgOver = mContext.getResources().getDrawable(R.drawable.top_menu_bg_over);
    }

    /**
     * Finds the tab views, routes their clicks to onClick, and gives the search tab the selected
     * background. The list tab's text gets a highlight color here; showFriendListTabButton resets
     * both looks on its first call.
     */
    public void intRes()
    {
        txt_tba_friend_list = (TextView)mAct.findViewById(R.id.txt_tba_friend_list);
        txt_tba_friend_search = (TextView)mAct.findViewById(R.id.txt_tba_friend_search);
        txt_tba_friend_request = (TextView)mAct.findViewById(R.id.txt_tba_friend_request);
        txt_tba_friend_response = (TextView)mAct.findViewById(R.id.txt_tba_friend_response);
        txt_tba_friend_list.setTextColor(mContext.getResources().getColor(R.color.font_color_like_over));
        btn_tba_friend_list = (LinearLayout)mAct.findViewById(R.id.btn_tba_friend_list);
        btn_tba_friend_search = (LinearLayout)mAct.findViewById(R.id.btn_tba_friend_search);
        btn_tba_friend_request = (LinearLayout)mAct.findViewById(R.id.btn_tba_friend_request);
        btn_tba_friend_response = (LinearLayout)mAct.findViewById(R.id.btn_tba_friend_response);

        btn_tba_friend_list.setOnClickListener(this);
        btn_tba_friend_search.setOnClickListener(this);
        btn_tba_friend_request.setOnClickListener(this);
        btn_tba_friend_response.setOnClickListener(this);

        btn_tba_friend_search.setBackgroundDrawable(tabBgOver);
        btn_tba_friend_list.setBackgroundDrawable(tabBgNotmal);
        btn_tba_friend_request.setBackgroundDrawable(tabBgNotmal);
        btn_tba_friend_response.setBackgroundDrawable(tabBgNotmal);

        // Search bar views are bound here as well, so calling intRes prepares the whole view.
        initResUserSearch();
    }


    //톤톡, 친구검색 검색부분 initRes
    public void initResUserSearch(){
        linear_user_search = (LinearLayout) mAct.findViewById(R.id.linear_user_search);
        edt_user_search = (EditText) mAct.findViewById(R.id.edt_user_search);
        // The private IME option asks keyboards that read it to open in Korean input mode; other
        // keyboards ignore it.
        edt_user_search.setPrivateImeOptions("defaultInputmode=korean; ");

        edt_user_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Other actions return false so the
                // default editor handling still runs.
                switch (actionId) {
                    // The cast requires the host to be a FriendListActivity. Mode "0" runs a user
                    // search; any other mode runs the add-friend search.
                    case EditorInfo.IME_ACTION_SEARCH:
                        //톤톡탭, 친구검색일때
                        if(((FriendListActivity)mAct).getFriendListMMode().equals("0")) {
                            mTabClickEvent.onClickUserSearchBtn();
                        }else{ //친구추가하기일때
                            mTabClickEvent.onClickUserSearchFriendBtn();
                        }
                        return true;
                }
                return false;
            }
        });

        btn_search_type_gubun = (LinearLayout) mAct.findViewById(R.id.btn_search_type_gubun);
        btn_search_type_gubun.setOnClickListener(this);
        txt_search_type_name = (TextView)mAct.findViewById(R.id.txt_search_type_name);

        btn_user_send = (ImageView) mAct.findViewById(R.id.btn_user_send);
        // Applies the same mode check as the keyboard search action, so tapping the send icon
        // behaves like pressing search on the keyboard.
        btn_user_send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //톤톡탭, 친구검색일때
                if(((FriendListActivity)mAct).getFriendListMMode().equals("0")) {
                    mTabClickEvent.onClickUserSearchBtn();
                }else{ //친구추가하기일때
                    mTabClickEvent.onClickUserSearchFriendBtn();
                }

            }
        });

        // The search bar starts hidden; showFriendListTabButton shows it only for tabs 0 and 1.
        linear_user_search.setVisibility(View.GONE);

        //입력값 제어 로직
        if(mContext.getResources().getString(R.string.keyboard_special_character).equals("YES")) {
            // Reached only when the keyboard_special_character resource string equals "YES"
            // exactly, case included. Otherwise the search field accepts input unfiltered.
            setStringFilter();
        }
    }

    /********************************************************
     * 함 수 명 : setStringFilter
     * 설    명 : 입력값 제어 함수
     ********************************************************/
    private void setStringFilter(){
        // setFilters replaces any filters already on the field, leaving StringFilter's
        // allowAlphanumericHangul as the only one.
        InputFilter[] filterArray = new InputFilter[1];
        StringFilter filter = new StringFilter(mContext);
        filterArray[0] = filter.allowAlphanumericHangul;
        edt_user_search.setFilters(filterArray);
    }

    public EditText getEditUserSearch(){
        return edt_user_search;
    }

    public String getUserSearchType(){
        return searchString;
    }

    /**
     * Returns the raw text, untrimmed, or an empty string when nothing is typed.
     */
    public String getUserSearchWord(){
        return edt_user_search.getText().toString();
    }

    /**
     * Tab buttons report search 0, list 1, request 2, response 3, the same indexes
     * showFriendListTabButton expects. The type button opens the chooser dialog.
     */
    public void onClick(View v) {

        if (v == btn_tba_friend_list)
        {
            mTabClickEvent.onClickTabBar(1);
        }else if (v == btn_tba_friend_search)
        {
            mTabClickEvent.onClickTabBar(0);
        }else if (v == btn_tba_friend_request)
        {
            mTabClickEvent.onClickTabBar(2);
        }
        else if(v == btn_tba_friend_response)
        {
            mTabClickEvent.onClickTabBar(3);
        }else if(v == btn_user_send){
            mTabClickEvent.onClickUserSearchBtn();
        }else if(v == btn_search_type_gubun){
            dialogSearchType();
        }
    }

    /**
     * Resets all four tabs to the normal look, then highlights the tab at idx. The search bar is
     * shown for 0 and 1 and hidden for 2 and 3. Any other idx leaves every tab unselected and the
     * search bar as it was. Example: idx 2 highlights the request tab and hides the search bar.
     */
    public void showFriendListTabButton(int idx)
    {
        // The keyboard is closed on every tab change, even when the search bar stays visible.
        CommonUtils.hideKeyBoard(mContext, edt_user_search);

        btn_tba_friend_search.setBackgroundDrawable(tabBgNotmal);
        btn_tba_friend_list.setBackgroundDrawable(tabBgNotmal);
        btn_tba_friend_request.setBackgroundDrawable(tabBgNotmal);
        btn_tba_friend_response.setBackgroundDrawable(tabBgNotmal);

        txt_tba_friend_list.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));
        txt_tba_friend_search.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));
        txt_tba_friend_request.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));
        txt_tba_friend_response.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));

        if (idx == 1)
        {
            btn_tba_friend_list.setBackgroundDrawable(tabBgOver);
            txt_tba_friend_list.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_over));
            linear_user_search.setVisibility(View.VISIBLE);
        }
        else if(idx == 0)
        {
            btn_tba_friend_search.setBackgroundDrawable(tabBgOver);
            txt_tba_friend_search.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_over));
            linear_user_search.setVisibility(View.VISIBLE);
        }
        else if(idx == 2)
        {
            btn_tba_friend_request.setBackgroundDrawable(tabBgOver);
            txt_tba_friend_request.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_over));
            linear_user_search.setVisibility(View.GONE);
        }
        else if(idx == 3)
        {
            btn_tba_friend_response.setBackgroundDrawable(tabBgOver);
            txt_tba_friend_response.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_over));
            linear_user_search.setVisibility(View.GONE);
        }
    }


    public void dialogSearchType(){
        //Resource에서 스트링 배열을 가져오자.

        final String[] stringArray = mContext.getResources().getStringArray(R.array.user_search_type);

        //Context에 다이얼로그 목록 사용 주의

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        // Positions must follow the order of R.array.user_search_type: 0 uifName, 1 uifRealId, 2
        // uifGrade, 3 cgpName, 4 uifPosition. A position past 4 keeps the previous searchString
        // but still refreshes the label.
        builder.setItems(stringArray, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int pos) {
                //pos에는 선택한 항목의 index가 들어온다.

                if(pos == 0){
                    searchString ="uifName";
                }else if(pos == 1){
                    searchString ="uifRealId";
                }else if(pos == 2){
                    searchString ="uifGrade";
                }else if(pos == 3){
                    searchString ="cgpName";
                }else if(pos == 4){
                    searchString ="uifPosition";
                }

                setPublicButtonText(searchString);

            }
        });
        // show() does not block; searchString changes later, inside the item callback.
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Maps a field key back to its label in the same resource array, ignoring case. An unknown
     * key, such as the initial "name", sets an empty label. Example: "cgpname" matches cgpName and
     * shows stringArray[3].
     */
    public void setPublicButtonText(String filter){

        String filterName = "";
        // The array needs at least five entries, or the matching branch throws
        // ArrayIndexOutOfBoundsException.
        final String[] stringArray = mContext.getResources().getStringArray(R.array.user_search_type);

        if("uifName".equalsIgnoreCase(filter)){
            filterName = stringArray[0];
        }else if("uifRealId".equalsIgnoreCase(filter)){
            filterName = stringArray[1];
        }else if("uifGrade".equalsIgnoreCase(filter)){
            filterName = stringArray[2];
        }else if("cgpName".equalsIgnoreCase(filter)){
            filterName = stringArray[3];
        }else if("uifPosition".equalsIgnoreCase(filter)){
            filterName = stringArray[4];
        }

        txt_search_type_name.setText(filterName);
    }


}
