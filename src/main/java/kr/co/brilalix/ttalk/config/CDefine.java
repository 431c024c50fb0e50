/*
 * Gathers the app's shared constants in one interface with no methods or state: logging settings,
 * text and invite limits, status numbers for success and failure, HTTP-style server status codes,
 * server endpoint paths, a date pattern, storage folder paths, and request codes that pair a
 * started screen with its returned result. Classes can name a constant as CDefine.X, or implement
 * the interface to use the names unqualified. Every member is a static final primitive or String
 * set from a literal, so the compiler copies its value into each class that reads it. After
 * changing a value, rebuild every class that uses it, or those classes keep the old value. No
 * order of use is required.
 */
package kr.co.brilalix.ttalk.config;

public interface CDefine
{
	/**
	 * TAG is a compile-time String constant, so every reader gets the literal "TONE" copied into
	 * its own class file rather than looking it up when it runs.
	 */
	public static final String TAG = "TONE";
	/**
	 * Because LOG_LEVEL is a compile-time int, a test such as LOG_LEVEL > 0 is settled when the
	 * calling class is compiled; a new value only takes effect once that class is rebuilt.
	 */
	public static final int LOG_LEVEL = 1;
	
	/**
	 * MESSGE_INVITE_USER and MESSAGE_MAX_USER_COUNT both hold 5000 but are separate constants, so
	 * editing one leaves the other at 5000. The same number is also INTENT_RESULT_POLL_WRITE;
	 * plain ints carry no type, so the value alone does not show which table it came from.
	 */
	public static final int MESSGE_INVITE_USER = 5000;
	public static final int MESSAGE_MAX_USER_COUNT = 5000;
	/**
	 * The text limits are stored as Strings, not ints, so numeric use needs parsing:
	 * Integer.parseInt(TextMaxLength) gives 60. Keep these values pure digits, because parseInt
	 * throws NumberFormatException on anything else, including an empty string.
	 */
	public static final String TextMaxLength = "60";
	/**
	 * Parsed the same way, this gives 300, five times TextMaxLength. Comparing the Strings
	 * directly would compare text, not size: "300".compareTo("60") is negative because '3' sorts
	 * before '6'.
	 */
	public static final String TextChatNameMaxLength = "300";
	/**길이가 가장 긴 그룹명 길이*/
	public static final String TextGroupNameMaxLength = "100";	
    /**
     * Unlike the text limits above, CHAT_INVITE_USER is an int and needs no parsing. At 50 it is a
     * hundredth of the 5000 held by MESSGE_INVITE_USER.
     */
    public static final int CHAT_INVITE_USER = 50;

	
	/**
	 * The two dialog message numbers are adjacent: show is 1000 and hide is 1001. A receiver has
	 * to compare exact values, since both are positive.
	 */
	public static final int MSG_NUM_HIDE_DIALOG							= 1001;
	public static final int MSG_NUM_SHOW_DIALOG								= 1000;
	/**
	 * For storage outcomes, each failure code is the negative of its success code, so save image
	 * is 1020 and -1020 and delete file is 1030 and -1030. Negating a success value gives its
	 * failure value: -(1030) = -1030.
	 */
	public static final int MSG_NUM_STORAGE_SAVE_IMAGE_SUCCESS				= 1020;
	public static final int MSG_NUM_STORAGE_SAVE_IMAGE_FAIL					=-1020;
	public static final int MSG_NUM_STORAGE_DELETE_FILE_SUCCESS				= 1030;
	public static final int MSG_NUM_STORAGE_DELETE_FILE_FAIL				=-1030;
	/**
	 * The upload codes do not mirror each other. Success is 1010, and the two distinct failures
	 * are -1011 and -1012, so flipping the sign of 1010 matches neither failure code.
	 */
	public static final int MSG_NUM_UPLOAD_IMAGE_SUCCESS					= 1010;
	public static final int MSG_NUM_UPLOAD_IMAGE_ERROR						=-1011;
	public static final int MSG_NUM_UPLOAD_IMAGE_NULL						=-1012;
	  
	/**
	 * These two error codes are positive, unlike the storage failures above, so a test like value
	 * < 0 does not catch them. The number 401 is also MSG_NARABOT_STATUS_RECV_AUTH_FAIL and HTTP
	 * 401; the number alone does not tell which table a 401 came from.
	 */
	public static final int MSG_NUM_ERROR_CHECK_YOUR_USERNAME_AND_PASSWORD  = 401;
	public static final int MSG_NUM_ERROR_PLEASE_TRY_AGAIN                  = 402;
	
	/**
	 * The version-check failure code 2001 is positive and only one above the success code 2000. A
	 * receiver must compare exact values, because a sign check treats both as the same kind of
	 * result.
	 */
	public static final int MSG_NUM_INTRO_CHECK_VER_SUCCESS					= 2000;
	public static final int MSG_NUM_INTRO_CHECK_VER_FAIL						= 2001;
	
	
	/**
	 * The two positive codes report a received response: 100 for success, 101 for failure. The
	 * five negative codes, -101 to -105, cover the network, other errors, missing parameters and
	 * cancellation. 101 and -101 differ only in sign. A check value < 0 picks out exactly the five
	 * negative codes.
	 */
	public static final int MSG_STATUS_RECV_SUSSESS              = 100;
	public static final int MSG_STATUS_RECV_FAIL                 = 101;
	public static final int MSG_STATUS_NET_CONNECT_ERROR        =-101;
	public static final int MSG_STATUS_ETC_ERROR                 =-102;
	public static final int MSG_STATUS_PARAMS_NOT_ENOUGH         =-103;
	public static final int MSG_STATUS_CONNECT_CANCEL            =-104;
	public static final int MSG_STATUS_USER_CANCEL               =-105;
	
	/**나라봇 서버 응답 상태*/
    public static final int MSG_NARABOT_STATUS_RECV_OK             	   = 200;
    /**
     * The values 200 to 503 in this group equal the standard HTTP status codes of the same
     * meaning, so a server status number can be compared with these constants directly, without
     * mapping.
     */
    public static final int MSG_NARABOT_STATUS_RECV_CREATE             	   = 201;
    public static final int MSG_NARABOT_STATUS_RECV_ACCEPTED             	   = 202;
    /**
     * The client-error constants here run from 400 to 413. A range test such as 400 <= code &&
     * code < 500 matches all eight of them, including 409, 412 and 413.
     */
    public static final int MSG_NARABOT_STATUS_RECV_BAD_REQUEST         	   = 400;
    public static final int MSG_NARABOT_STATUS_RECV_AUTH_FAIL             	   = 401;
    public static final int MSG_NARABOT_STATUS_RECV_FORBIDDEN            	   = 403;
    public static final int MSG_NARABOT_STATUS_RECV_RES_NOT_FOUND             = 404;
    public static final int MSG_NARABOT_STATUS_RECV_METHOD_NOT_ALLOWED        = 405;
    public static final int MSG_NARABOT_STATUS_RECV_CONFLICT             	   = 409;
    public static final int MSG_NARABOT_STATUS_RECV_PRECONDITION_FAILED       = 412;
    public static final int MSG_NARABOT_STATUS_RECV_ENTITY_TOO_LONG           = 413;
    /**
     * The three server-side codes are 500, 501 and 503; a test code >= 500 matches all three.
     */
    public static final int MSG_NARABOT_STATUS_RECV_SERVER_ERROR        	   = 500;
    public static final int MSG_NARABOT_STATUS_RECV_NOT_IMPLEMENTED           = 501;
    public static final int MSG_NARABOT_STATUS_RECV_SERVICE_UNAVAILABLE       = 503;
    
    
    
	/**
	 * Every SVR_REQ path starts with "/mobile/" and has no trailing slash, so it is appended to a
	 * base address. A base ending in '/' would produce "//mobile/login". The string values are
	 * sent exactly as written, so renaming a constant is harmless, but editing a value points
	 * requests at a different endpoint.
	 */
	public static final String SVR_REQ_LOGIN 							    = "/mobile/login";
	public static final String SVR_REQ_VERSION 								= "/mobile/appVersion";
	public static final String SVR_REQ_ALRAM_STATUS 						= "/mobile/common/alramStatus";
	public static final String SVR_REQ_ALIMI_LIST 							= "/mobile/alimi/alimiList";
	public static final String SVR_REQ_ALIMI_DETAIL 						= "/mobile/alimi/alimiDetail";
	public static final String SVR_REQ_ALIMI_APPEND 						= "/mobile/alimi/alimiAppend";
	public static final String SVR_REQ_ALIMI_ALL_READ 						= "/mobile/alimi/alimiAllRead";
	public static final String SVR_REQ_TOPIC_LIST 							= "/mobile/common/topicList";
	/**
	 * Message-box paths all sit under /mobile/message/, including the file-list and group-list
	 * endpoints in the lines below.
	 */
	public static final String SVR_REQ_MSGBOX_CHECK_MSG						= "/mobile/message/checkMessage"; 
	public static final String SVR_REQ_MSGBOX_LIST 							= "/mobile/message/messageList";  
	public static final String SVR_REQ_MSGBOX_SEARCH 					    = "/mobile/message/getMessageSearch";
	public static final String SVR_REQ_MSGBOX_SEND_LIST 					= "/mobile/message/sendMessageList";
	public static final String SVR_REQ_MSGBOX_RECV_LIST 					= "/mobile/message/receiveMessageList";
	public static final String SVR_REQ_MSGBOX_FORWARD 						= "/mobile/message/forwardMessage";
	public static final String SVR_REQ_MSGBOX_DELETE_SEND_MESSAGE		    = "/mobile/message/deleteSendMessage";
	public static final String SVR_REQ_MSGBOX_MSG_SEND 						= "/mobile/message/sendMessage";
	public static final String SVR_REQ_MSGBOX_HISTORY 						= "/mobile/message/messageHistory";
	public static final String SVR_REQ_MSGBOX_FILE_LIST						= "/mobile/message/getMessageTogetherFileList";  
	public static final String SVR_REQ_MSGBOX_GROUP_LIST                    = "/mobile/message/sendGroupList";  
	public static final String SVR_REQ_MSGBOX_INSERT_FILE 					= "/mobile/message/insertFile";  
	public static final String SVR_REQ_FAVORITES_LIST 					    = "/mobile/favorites/favoritesList";  
	public static final String SVR_REQ_INSERT_FAVORITES 					= "/mobile/favorites/insertFavorites"; 
	public static final String SVR_REQ_UPDATE_FAVORITES 					= "/mobile/favorites/updateFavorites";
	public static final String SVR_REQ_DELETE_FAVORITES 					= "/mobile/favorites/deleteFavorites";
	/**
	 * SVR_REQ_FRIEND_LIST is a friend constant, but its path sits under /mobile/buddy/, as do the
	 * later friend insert, delete and request paths.
	 */
	public static final String SVR_REQ_FRIEND_LIST 							= "/mobile/buddy/buddyList"; 
	/**
	 * The two organisation search constants live under different prefixes: SVR_REQ_ORG_SEARCH_DEPT
	 * uses /mobile/common/ and SVR_REQ_ORG_DEPT_SEARCH uses /mobile/organization/. Near-identical
	 * names must not be swapped.
	 */
	public static final String SVR_REQ_ORG_SEARCH_DEPT 					    = "/mobile/common/searchOrgList";
	public static final String SVR_REQ_ORG_DEPT_SEARCH 					    = "/mobile/organization/orgSearchList";
	public static final String SVR_REQ_ORG_USER_SEARCH 						= "/mobile/organization/buddySearchList"; 
	public static final String SVR_REQ_ORG_USER_SEARCH_CONCURRENT			= "/mobile/organization/concurrentPositionOrgUserSearchList";
	public static final String SVR_REQ_ORG_LIST 							= "/mobile/organization/orgTopCodeChildList"; 
	public static final String SVR_REQ_ORG_TOPCLASS_LIST 					= "/mobile/organization/orgTopClassList";
	/**
	 * This is the one path in the group directly under /mobile/ with no feature segment, unlike
	 * SVR_REQ_ORG_TOPCLASS_LIST on the line above.
	 */
	public static final String SVR_REQ_GET_TOPCLASS_LIST					= "/mobile/getTopClassList";
	public static final String SVR_REQ_CHATROOM_ALL_LIST 					= "/mobile/chat/chatRoomAllList"; 
	public static final String SVR_REQ_CHATROOM_DELETE 						= "/mobile/chat/chatRoomDelete";
	public static final String SVR_REQ_CHATROOM_ONE_NAME_INIT 				= "/mobile/chat/chatRoomOneNameInit";
	public static final String SVR_REQ_CHATROOM_FAVORITES 					= "/mobile/chat/chatRoomFavorites";
	public static final String SVR_REQ_CHAT_ROOM_CREATE 					= "/mobile/chat/insertChatRoom"; 
	public static final String SVR_REQ_CHAT_NAME_UPDATE 					= "/mobile/chat/chatNameUpdate";
	public static final String SVR_REQ_MY_CHAT_EVENT_DELETE 				= "/mobile/chat/myChatDelete";
	public static final String SVR_REQ_CHAT_EVENT_DELETE 					= "/mobile/chat/chatEventDelete";
	/**
	 * The device-info read and delete paths sit under /mobile/login/, not under a device prefix.
	 */
	public static final String SVR_REQ_DEVICE_INFO 							= "/mobile/login/getUsrDeviceInfo"; 
	public static final String SVR_REQ_DEVICE_DELLETE 						= "/mobile/login/deleteUsrDeviceInfo"; 
	public static final String SVR_REQ_CHAT_EVENT_SEND 						= "/mobile/chat/chatEventSend";
	public static final String SVR_REQ_CHAT_EVENT_ENTER 					= "/mobile/chat/chatEventEnter";
	public static final String SVR_REQ_CHAT_EVENT_LEAVE 					= "/mobile/chat/chatEventLeave";
	public static final String SVR_REQ_CHAT_EVENT_PUSH 						= "/mobile/chat/chatEventPush";
	public static final String SVR_REQ_CHAT_LAST_ROOM_LIST 					= "/mobile/chat/lastChatRoomList";
	public static final String SVR_REQ_CHAT_LAST_TALK_LIST 					= "/mobile/chat/lastChatTalkList";
	public static final String SVR_REQ_CHAT_UPDATE_IDENTFY 					= "/mobile/chat/updateChatIdentify"; 
	public static final String SVR_REQ_CHAT_DELETE_CONTENT 					= "/mobile/chat/deleteChatRoomContent";
	public static final String SVR_REQ_CHAT_ROOM_USER_INFO 					= "/mobile/chat/chatRoomUsrInfo";
	public static final String SVR_REQ_CHAT_ROOM_USR_ACCESS_INFO 			= "/mobile/chat/chatRoomUsrAccessInfo";
	public static final String SVR_REQ_CHAT_ARARM_UPDATE					= "/mobile/chat/chatAmarmUpdate";
	public static final String SVR_REQ_FRIEND_INSERT 						= "/mobile/buddy/insertBuddy";
	public static final String SVR_REQ_FRIEND_DELETE 						= "/mobile/buddy/deleteBuddy";
	/**
	 * This /mobile/buddyGroup/ set of group endpoints is separate from the /mobile/buddy/ set
	 * further down. For example, SVR_REQ_INSERT_BUDDY_GROUP and SVR_REQ_GET_INSERT_BUDDY_GROUP end
	 * in the same word but reach different prefixes, so pick the constant by its path.
	 */
	public static final String SVR_REQ_GET_SEARCH_BUDDY 					= "/mobile/buddyGroup/getSearchBuddy";
	public static final String SVR_REQ_GET_BUDDY_GROUP_LIST					= "/mobile/buddyGroup/getBuddyGroupList";
	public static final String SVR_REQ_INSERT_BUDDY_GROUP					= "/mobile/buddyGroup/insertBuddyGroup";
	public static final String SVR_REQ_GET_BUDDY_GROUP_ALL_BUDDY_LIST		= "/mobile/buddyGroup/getBuddyGroupAllBuddyList";
	public static final String SVR_REQ_GET_BUDDY_GROUP_IN_BUDDY_LIST		= "/mobile/buddyGroup/getBuddyGroupInBuddyList";
	public static final String SVR_REQ_INSERT_BUDDY_GROUP_ADD_BUDDY			= "/mobile/buddyGroup/insertBuddyGroupAddbuddies";
	public static final String SVR_REQ_OUT_BUDDY_GROUP_ALL_BUDDYLIST 		= "/mobile/buddyGroup/outBuddyGroupAllbuddyList";
	public static final String SVR_REQ_DELETE_BUDDY_GROUP_DEL_BUDDY 		= "/mobile/buddyGroup/deleteBuddyGroupDelbuddies";
	public static final String SVR_REQ_DELETE_BUDDY_GROUP					= "/mobile/buddyGroup/deleteBuddyGroup";
	public static final String SVR_REQ_UPDATE_BUDDY_GROUP					= "/mobile/buddyGroup/updateBuddyGroup";
	/**
	 * News-feed paths all share /mobile/newsFeed/. The upload, insert and single-item paths are
	 * declared further down, around SVR_REQ_NEWSFEED_FILE_UPLOAD.
	 */
	public static final String SVR_REQ_NEWSFEED_LIST 						= "/mobile/newsFeed/newsFeedList";
	public static final String SVR_REQ_NEWSFEED_STALK						= "/mobile/newsFeed/newsFeedStalk";
	public static final String SVR_REQ_NEWSFEED_REPLY_LIKE_INSERT			= "/mobile/newsFeed/insertReplyLike";
	public static final String SVR_REQ_NEWSFEED_SHARE_INSERT				= "/mobile/newsFeed/insertNewsFeedShare";
	public static final String SVR_REQ_NEWSFEED_LIKE_USERLIST               = "/mobile/newsFeed/newsFeedLikeUserList"; 
	public static final String SVR_REQ_NEWSFEED_REPLY_LIST 					= "/mobile/newsFeed/newsFeedReplyList"; 
	public static final String SVR_REQ_NEWSFEED_REPLY_INSERT 				= "/mobile/newsFeed/insertNewsFeedReply";
	public static final String SVR_REQ_NEWSFEED_REPLY_DELETE                = "/mobile/newsFeed/deleteNewsFeedReply";
	public static final String SVR_REQ_NEWSFEED_LIKE_INSERT                 = "/mobile/newsFeed/insertNewsFeedLike";
	public static final String SVR_REQ_NEWSFEED_UPDATE                      = "/mobile/newsFeed/updateNewsFeed";
	public static final String SVR_REQ_NEWSFEED_DELETE                      = "/mobile/newsFeed/deleteNewsFeed";
	/**
	 * Band paths mostly use /mobile/band/, but band notices use /mobile/notice/ and band calendars
	 * also use /mobile/band/. Read the value rather than the name prefix.
	 */
	public static final String SVR_REQ_BAND_INFO                            = "/mobile/band/bandInfo";
	public static final String SVR_REQ_BAND_ALARM_STATUS                    = "/mobile/band/bandAlarmStatus";
	public static final String SVR_REQ_BAND_ALARM_UPDATE                    = "/mobile/band/bandAlarmUpdate";
	public static final String SVR_REQ_BAND_REPLY_LIST						= "/mobile/band/bandStalkReplyList";
	public static final String SVR_REQ_BAND_REPLY_INSERT					= "/mobile/band/insertBandTalkReply";
	public static final String SVR_REQ_BAND_BOARD_FILE_LIST                 = "/mobile/band/getBandBoardFileList";
	public static final String SVR_REQ_BAND_DELETE                          = "/mobile/band/deleteBand";
	public static final String SVR_REQ_BAND_FAVORITES                       = "/mobile/band/bandFavorites";
	public static final String SVR_REQ_BAND_FORCE_WITHDRAWAL                = "/mobile/band/forcedWithdrawal";
	public static final String SVR_REQ_BAND_INSERT                          = "/mobile/band/insertBand";
	public static final String SVR_REQ_BAND_JOIN_ACCEPT                     = "/mobile/band/bandJoinAccept";
	public static final String SVR_REQ_BAND_JOIN_MEMBER_LIST                = "/mobile/band/joinRequestMemberList";
	public static final String SVR_REQ_BAND_JOIN_REJECT                     = "/mobile/band/bandJoinReject";
	public static final String SVR_REQ_BAND_JOIN_REQUEST_CANCEL             = "/mobile/band/requestJoinCancel";
	public static final String SVR_REQ_BAND_LIST                            = "/mobile/band/bandList";
	public static final String SVR_REQ_BAND_MEMBER_DELETE_JOIN              = "/mobile/band/deleteBandJoinRequest";  
	public static final String SVR_REQ_BAND_MEMBER_DELETE_USER              = "/mobile/band/deleteBandUser";
	public static final String SVR_REQ_BAND_MEMBER_JOIN                     = "/mobile/band/bandJoin";
	public static final String SVR_REQ_BAND_MEMBER_LIST                     = "/mobile/band/bandMemberList";
	public static final String SVR_REQ_BAND_MEMBER_MY_JOIN                  = "/mobile/band/myRequestJoin";
	public static final String SVR_REQ_BAND_MEMBER_READER_ADD               = "/mobile/band/bandReaderAppend";
	public static final String SVR_REQ_BAND_MEMBER_READER_CHAGNE            = "/mobile/band/bandReaderChange";
	public static final String SVR_REQ_BAND_MEMBER_REQUEST_JOIN             = "/mobile/band/requestJoin";
	public static final String SVR_REQ_BAND_MEMBER_SEARCH                   = "/mobile/band/searchBand";
	/**
	 * Although these are band constants, both notice paths sit under /mobile/notice/, beside the
	 * general notice paths.
	 */
	public static final String SVR_REQ_BAND_NOTICE_LIST						= "/mobile/notice/bandNoticeList";				
	public static final String SVR_REQ_BAND_NOTICE_ONE						= "/mobile/notice/bandNoticeListOne";
	public static final String SVR_REQ_BAND_ORIGINAL_MEMBER_LIST            = "/mobile/band/bandOriginalMemberList";
	public static final String SVR_REQ_BAND_REPLY_DELETE					= "/mobile/band/deleteBandTalkReply";
	public static final String SVR_REQ_BAND_REQ_MEMBER_LIST                 = "/mobile/band/getbandReqMemberList";
	public static final String SVR_REQ_BAND_TALK_DELETE                     = "/mobile/band/deleteBandTalk";
	public static final String SVR_REQ_BAND_TALK_INSERT                     = "/mobile/band/insertBandTalk";
	public static final String SVR_REQ_BAND_TALK_INSERT_FILE                = "/mobile/band/insertFileBand";
	public static final String SVR_REQ_BAND_TALK_LIKE_INSERT                = "/mobile/band/insertBandTalkLike";
	public static final String SVR_REQ_BAND_TALK_LIKE_USER_LIST				= "/mobile/band/bandTalkLikeUserList";
	public static final String SVR_REQ_BAND_TALK_LIST                       = "/mobile/band/bandTalkList";
	public static final String SVR_REQ_BAND_TALK_LISTONE					= "/mobile/band/bandTalkListOne";
	public static final String SVR_REQ_BAND_TALK_UPDATE                     = "/mobile/band/updateBandTalk";
	public static final String SVR_REQ_BAND_UPDATE                          = "/mobile/band/updateBand";
	/**
	 * These calendar paths sit under /mobile/band/, while the personal calendar paths near the end
	 * use /mobile/calendar/. The two sets reach different server areas.
	 */
	public static final String SVR_REQ_CALENDAR_DELETE 						= "/mobile/band/deleteCalendar";
	public static final String SVR_REQ_CALENDAR_INSERT 						= "/mobile/band/insertCalendar";
	public static final String SVR_REQ_CALENDAR_LIST 						= "/mobile/band/calendarList";
	public static final String SVR_REQ_CALENDAR_LIST_ONE					= "/mobile/band/calendarListOne";	
	public static final String SVR_REQ_CALENDAR_UPDATE 						= "/mobile/band/updateCalendar";
	public static final String SVR_REQ_GET_USER_LIST 						= "/mobile/user/userList";
	/**
	 * Poll paths all share /mobile/poll/, covering list, detail, insert, delete, leaf and
	 * user-join operations.
	 */
	public static final String SVR_REQ_POLL_LIST							= "/mobile/poll/pollList";
	public static final String SVR_REQ_POLL_USER_LIST                       = "/mobile/poll/pollUserList";					
	public static final String SVR_REQ_POLL_LEAF_LIST                       = "/mobile/poll/pollLeafList";
	public static final String SVR_REQ_DETAIL_POLL                          = "/mobile/poll/detailPoll";
	public static final String SVR_REQ_DELETE_POLL							= "/mobile/poll/deletePoll";
	public static final String SVR_REQ_INSERT_POLL                          = "/mobile/poll/insertPoll";
	public static final String SVR_REQ_INSERT_POLL_LEAF                     = "/mobile/poll/insertPollLeafList";
	public static final String SVR_REQ_CHECK_POLL_LEAF_USER_LIKE            = "/mobile/poll/checkPollLeafUserLike";
	public static final String SVR_REQ_DELETE_POLL_LEAF                     = "/mobile/poll/deletePollLeafList";
	public static final String SVR_REQ_INSERT_POLL_ITEM_USER_JOIN           = "/mobile/poll/insertPollItemUserJoin";
	public static final String SVR_REQ_POLL_ITEM_USER_JOIN_LIST             = "/mobile/poll/pollItemUserJoinList";
	public static final String SVR_REQ_UPDATE_END_POLL_USER_EVENT           = "/mobile/poll/updateEndPollUserEvent";
	/**
	 * School-wide notices use /mobile/schNotice/, and the class notices declared later use
	 * /mobile/schClassNotice/. Both end in "noticeList", so only the prefix separates them.
	 */
	public static final String SVR_REQ_SCH_NOTICE_LIST						= "/mobile/schNotice/noticeList";
	public static final String SVR_REQ_NOTICE_LIST 							= "/mobile/notice/noticeList";
	public static final String SVR_REQ_NOTICE_DETAIL 						= "/mobile/notice/noticeDetail";
	public static final String SVR_REQ_NOTICE_CLOSE                         = "/mobile/notice/noticeClose";
	public static final String SVR_REQ_NOTICE_INSERT						= "/mobile/notice/insertNotice";
	public static final String SVR_REQ_NOTICE_UPDATE                        = "/mobile/notice/updateNotice";
	public static final String SVR_REQ_NOTICE_DELETE                        = "/mobile/notice/deleteNotice";
	public static final String SVR_REQ_NOTICE_INSERT_FILE                   = "/mobile/notice/insertNoticeFile";
	public static final String SVR_REQ_TIMELINE_LIST						= "/mobile/timeLine/timeLineList";
	public static final String SVR_REQ_TIMELINE_USERINFO					= "/mobile/timeLine/timeLineUserInfo";
	public static final String SVR_REQ_COLLECT_FILE_LIST					= "/mobile/common/getCollectFileList";
	public static final String SVR_REQ_SCH_GRADE_NOTICE_LIST                = "/mobile/schClassNotice/noticeList";
	/**
	 * Login-related paths share /mobile/login/: the agreement, registration renewal and the two
	 * password endpoints below.
	 */
	public static final String SVR_REQ_LOGIN_USER_AGREE                     = "/mobile/login/loginUsrAgree";
	public static final String SVR_REQ_PROFILE                              = "/mobile/organization/getProfile";
	public static final String SVR_REQ_UPDATE_PROFILE                       = "/mobile/organization/updateProfile";
	public static final String SVR_REQ_UPDATE_MESSAGE_PHRASES			= "/mobile/organization/updateMessagePhrases";
	public static final String SVR_REQ_PRIVACY_HISTORY                      = "/mobile/organization/addPrivacyHistory";
	public static final String SVR_REQ_REGIDRENEW                           = "/mobile/login/regIdrenew";
	public static final String SVR_REQ_CHANGE_USER_PASSWORD					= "/mobile/login/chgUsrPassword";
	public static final String SVR_REQ_CHANGE_USER_PASSWORD_CHANGE			= "/mobile/login/chkUsrPwdChanged";
	public static final String SVR_REQ_UPLOADE_PROFILE                      = "/mobile/common/uploadProfile";
	public static final String SVR_REQ_BUDDY_REFUSAL 						= "/mobile/buddy/reqBuddyRefusal";
	public static final String SVR_REQ_BUDDY_SEARCH 						= "/mobile/buddy/search";			
	/**
	 * This /mobile/buddy/ group set is distinct from the /mobile/buddyGroup/ set above, even where
	 * the final path word matches, as with deleteBuddyGroup and updateBuddyGroup.
	 */
	public static final String SVR_REQ_GET_BUDDY_GROUPS						= "/mobile/buddy/buddyGroups";
	public static final String SVR_REQ_UPDATE_BUDDY_FAVORITES               = "/mobile/buddy/updateBuddyFavorites";
	public static final String SVR_REQ_GET_ADD_USR_BUDDY_GROUP				= "/mobile/buddy/addUsrBuddyGroup";
	public static final String SVR_REQ_GET_BUDDY_GROUP_USR_LIST				= "/mobile/buddy/buddyGroupUsrList";
	public static final String SVR_REQ_GET_DELETE_BUDDY_GROUP				= "/mobile/buddy/deleteBuddyGroup";
	public static final String SVR_REQ_GET_DELETE_USR_BUDDY_GROUP			= "/mobile/buddy/deleteUsrBuddyGroup";
	public static final String SVR_REQ_GET_UPDATE_BUDDY_GROUP				= "/mobile/buddy/updateBuddyGroup";
	public static final String SVR_REQ_GET_INSERT_BUDDY_GROUP				= "/mobile/buddy/insertBuddyGroup";
	/**
	 * SVR_REQ_FRIEND_REQUEST and SVR_WRTALK_REQUEST_BUDDY hold the same path, so both reach one
	 * endpoint. They are still separate constants, so changing one does not change the other.
	 */
	public static final String SVR_REQ_FRIEND_REQUEST						= "/mobile/buddy/requestBuddy";
	public static final String SVR_WRTALK_REQUEST_BUDDY						= "/mobile/buddy/requestBuddy";
	public static final String SVR_REQ_GET_MY_BUDDY_GROUP_LIST				= "/mobile/buddy/MyBuddyList";
	public static final String SVR_REQ_GET_MY_GROUP_COUNT					= "/mobile/buddy/getMyGroupCount";
	public static final String SVR_REQ_COPY_BUDDY_GROUP						= "/mobile/buddy/copyBuddyGroup";
	public static final String SVR_REQ_MOVE_BUDDY_GROUP						= "/mobile/buddy/moveBuddyGroup";
	public static final String SVR_REQ_GET_GROUP_INFO						= "/mobile/buddy/getGroupInfo";
	public static final String SVR_REQ_GET_ONLY_GROUP_LIST 					= "/mobile/buddy/getOnlyGroupList";
	public static final String SVR_REQ_FRIEND_MY_REQUEST_LIST				= "/mobile/buddy/myRequestBuddyList";
	public static final String SVR_REQ_FRIEND_REQUEST_LIST					= "/mobile/buddy/requestBuddyList";
	public static final String SVR_REQ_MAIN_FRIEND_LIST 					= "/mobile/buddy/mainBuddyList";
	public static final String SVR_REQ_FRIEND_REQUEST_DELETE 				= "/mobile/buddy/deleteRequestBuddy";		
	/**
	 * Chat room info has two forms: a single-room request and a local room-info list, both under
	 * /mobile/chat/.
	 */
	public static final String SVR_REQ_GET_CHATROOM_INFO			 		= "/mobile/chat/getChatRoomInfo";	
	public static final String SVR_REQ_GET_LOCAL_CHATROOM_INFO_LIST			= "/mobile/chat/localChatRoomInfo";
	public static final String SVR_REQ_INSERT_CHAT_FILE						= "/mobile/chat/insertChatFile";
	public static final String SVR_REQ_GET_CHAT_FILE_LIST					= "/mobile/chat/getChatFileList";
	public static final String SVR_REQ_GET_ALARM_SETTING					= "/mobile/setting/getAlarmSetting";
	public static final String SVR_REQ_SET_ALARM_SETTING					= "/mobile/setting/setAlarmSetting";
	public static final String SVR_REQ_NEWSFEED_FILE_UPLOAD					= "/mobile/newsFeed/newsFeedFileUpload";
	public static final String SVR_REQ_NEWSFEED_INSERT 						= "/mobile/newsFeed/insertNewsFeed";	
	public static final String SVR_REQ_NEWSFEED_LISTONE 					= "/mobile/newsFeed/newsFeedListOne";	
	/**
	 * These two identify paths separate class notices (/mobile/schClassNotice/) from school
	 * notices (/mobile/schNotice/), matching the two notice-list prefixes above.
	 */
	public static final String SVR_REQ_SCHOOL_GRADE_NOTICE_IDENTIFY			="/mobile/schClassNotice/insertSchoolClassNoticeIdentify";
	public static final String SVR_REQ_SCHOOL_NOTICE_IDENTIFY				="/mobile/schNotice/insertSchoolNoticeIdentify";
    /**
     * Personal calendar entries and their memos share /mobile/calendar/, so they stay apart from
     * the band calendar paths under /mobile/band/.
     */
    public static final String SVR_REQ_COMFIRM_PERSONAL_CALENDAR            = "/mobile/calendar/comfirmPersonalCalendar";
    public static final String SVR_REQ_INSERT_PERSONAL_CALENDAR				= "/mobile/calendar/insertPersonalCalendar";
    public static final String SVR_REQ_UPDATE_PERSONAL_CALENDAR				= "/mobile/calendar/updatePersonalCalendar";
    public static final String SVR_REQ_REJECT_PERSONAL_CALENDAR				= "/mobile/calendar/rejectPersonalCalendar";
    public static final String SVR_REQ_PERSONAL_CALENDAR_LIST_ONE			= "/mobile/calendar/personalCalendarListOne";
    public static final String SVR_REQ_PERSONAL_CALENDAR_LIST				= "/mobile/calendar/personalCalendarList";
    public static final String SVR_REQ_DELETE_PERSONAL_CALENDAR				= "/mobile/calendar/deletePersonalCalendar";
    public static final String SVR_REQ_INSERT_PERSONAL_CALENDAR_MEMO		= "/mobile/calendar/insertPersonalCalendarMemo";
    public static final String SVR_REQ_UPDATE_PERSONAL_CALENDAR_MEMO		= "/mobile/calendar/updatePersonalCalendarMemo";
    public static final String SVR_REQ_DELETE_PERSONAL_CALENDAR_MEMO		= "/mobile/calendar/deletePersonalCalendarMemo";
    public static final String SVR_REQ_PERSONAL_CALENDAR_MEMO_LIST			= "/mobile/calendar/personalCalendarMemoList";
    
	
    /**
     * As a SimpleDateFormat-style pattern, uppercase MM is the month and lowercase mm the minute.
     * HH is the 24-hour clock, so 2:05 in the afternoon prints as 14:05. There is no seconds
     * field, so two times within the same minute format the same way.
     */
    public static final String DATE_FORMAT        = "yyyy/MM/dd HH:mm";
    
    
    /**
     * Each storage folder starts and ends with '/'. Appending a file name directly gives a full
     * relative path: DIR_FENTEVEX_MOBILE_DEFAULT_STORAGE + "a.jpg" gives
     * "/FentevexMobile/files/a.jpg". The root placed in front should not end in '/'.
     */
    public static final String DIR_FENTEVEX_MOBILE_DEFAULT_STORAGE = "/FentevexMobile/files/";
    public static final String DIR_FENTEVEX_MOBILE_TEMP_STORAGE    = "/FentevexMobile/temp/";
    
    /**
     * Each of these per-app folders follows the same "/NAME/files/" shape, so a file name can be
     * appended without adding a separator.
     */
    public static final String DIR_CTALK_DEFAULT_STORAGE 		= "/CTALK/files/";
    public static final String DIR_GOENMS_DEFAULT_STORAGE 		= "/GOENMS/files/";
    public static final String DIR_NBTALK_DEFAULT_STORAGE 		= "/NBTALK/files/";
    public static final String DIR_SBTALK_DEFAULT_STORAGE 		= "/SBTALK/files/";
    public static final String DIR_SEMUTALK_DEFAULT_STORAGE 	= "/SEMUTALK/files/";
    public static final String DIR_TTALK_DEFAULT_STORAGE 		= "/TTALK/files/";
    public static final String DIR_WRTALK_DEFAULT_STORAGE 		= "/WRTALK/files/";
    public static final String DIR_STALK_DEFAULT_STORAGE 		= "/STALK/files/";

    public static final String DIR_GOETALK_DEFAULT_STORAGE 		= "/GOETALK/files/";
    public static final String DIR_J2TALK_DEFAULT_STORAGE 		= "/J2TALK/files/";
    
    /**
     * The TUCMobile files and temp folders share one parent with DIR_CHAT_BACK_STORAGE below,
     * which adds a third sibling, chatroom.
     */
    public static final String DIR_TUCMOBILE_DEFAULT_STORAGE 	= "/TUCMobile/files/";
    public static final String DIR_TUCMOBILE_TEMP_STORAGE    	= "/TUCMobile/temp/";
    
    public static final String DIR_CHAT_BACK_STORAGE 			= "/TUCMobile/chatroom/";
    
    public static final int UploadMaxLength = 30;                //이미지 업로드 사진 길이 Max 30 가로 기준
    
	/**
	 * Request codes 1 to 9 are small positive ints that tell a result handler which picker or
	 * capture sent the reply. Each must differ from the others used by the same screen, or two
	 * different results would arrive under the same code.
	 */
	public static final int REQ_IMAGE_SELECT 					= 1;  //Take a Picture from Gallery
	public static final int REQ_CAMERA_SELECT 					= 2;  //take a Picture from Camera	
	/**
	 * REQ_IMAGE_CROP and REQ_IMAGE_CROP_CHAGNE both hold 9. A comparison against 9 matches both
	 * names, and a single switch can carry only one of them as a case label.
	 */
	public static final int REQ_IMAGE_CROP 						= 9;
	public static final int REQ_IMAGE_CROP_CHAGNE 				= 9;

	/**
	 * The 1 to 9 codes are declared out of numeric order; video capture is 4 and friend select is
	 * 3. Check every line before choosing a new number.
	 */
	public static final int REQUEST_VIDEO_CAPTURE 				= 4;  //take a Video
	public static final int REQ_FRIEND_SELECT 					= 3;  //Select Friends
	public static final int REQ_GOOGLE_MAP_GPS 					= 5;  //get map information from google Map
	public static final int REQ_FILE_SELECT 					= 6;  //get a picture from File
	public static final int REQ_VIDEO_SELECT 					= 7;  //get a Video from Gallery
	public static final int REQ_AUDIO_SELECT 					= 8;  //get a Audio from Gallery	
	
    /**
     * Message screens use the 2000 block: history 2000, send 2001, receive 2002.
     */
    public static final int INTENT_RESULT_MESSENGE_SEND_REQUEST	= 2001;  //Messege Send
    public static final int INTENT_RESULT_MESSENGE_RECEIVE_REQUEST	= 2002;  //Messege Receive
    public static final int INTENT_RESULT_HISTORY_LIST_REQUEST		= 2000;  //Messege History List
	
    /**
     * Timeline 3004 and share 3003 share the 3000 block with the board codes 3000 to 3002 below;
     * all five values are distinct.
     */
    public static final int INTENT_RESULT_TIMELINE_REQUEST          = 3004;  //my timeline to MainMenu : Change NewsFeed Title
    public static final int INTENT_RESULT_SHARE_REQUEST             = 3003;  //Share
    
	/**
	 * Chat settings use 1001 to 1003, and friend selection below uses 1000. These numbers are also
	 * used as dialog message numbers, so each table should be read only in its own handler.
	 */
	public static final int INTENT_RESULT_BACKCOLOR_REQUEST			= 1001;  //chatting background color change
	public static final int INTENT_RESULT_COLOR_REQUEST				= 1002;  //chatting list item color change
	public static final int INTENT_RESULT_CHATNAME_REQUEST			= 1003;  //chat name
	
	/**
	 * INTENT_RESULT_FRIEND_REQUEST takes 1000, completing the 1000 to 1003 block with the chat
	 * codes above.
	 */
	public static final int INTENT_RESULT_FRIEND_REQUEST			= 1000;  //BuddyListAddActivity, select the other user in FriendList
	
	public static final int INTENT_RESULT_BOARD_WRITE				= 3000;
	public static final int INTENT_RESULT_BOARD_DETAIL				= 3001;
	public static final int INTENT_RESULT_BOARD_MODIFY				= 3002;
	
	/**
	 * Poll codes use the 5000 block; 5000 is also MESSGE_INVITE_USER's value, though the two are
	 * separate constants.
	 */
	public static final int INTENT_RESULT_POLL_WRITE				= 5000;
	public static final int INTENT_RESULT_POLL_DETAIL				= 5001;
	/**
	 * INTENT_RESULT_SELECT_POLL_WRITE and INTENT_RESULT_SELECT_POLL_DETAIL both hold 5002, so a
	 * returned 5002 matches both names and a switch can list only one of them.
	 */
	public static final int INTENT_RESULT_SELECT_POLL_WRITE			= 5002;
	public static final int INTENT_RESULT_SELECT_POLL_DETAIL		= 5002;
	
	/**
	 * Calendar screens use 4000 and 4001, and notice screens below use 6000 to 6002. Each feature
	 * keeps its own thousand block.
	 */
	public static final int INTENT_RESULT_CALENDAR_WRITE			= 4000;
	public static final int INTENT_RESULT_CALENDAR_DETAIL			= 4001;
	
	public static final int INTENT_RESULT_NOTICE_WRITE				= 6000;
	public static final int INTENT_RESULT_NOTICE_DETAIL				= 6001;
	public static final int INTENT_RESULT_NOTICE_MODIFY				= 6002;

	public static final int INTENT_RESULT_TOPCLASSCODE				= 7000;
	
	/**
	 * Together with the band and org codes below, the 8000 block uses every value from 8000 to
	 * 8006 once. A new code in this block needs 8007 or higher.
	 */
	public static final int INTENT_RESULT_SETTING					= 8000;
	public static final int INTENT_RESULT_LEADER_CHANGE				= 8002;
	public static final int INTENT_RESULT_LEADER_ADD				= 8003;
	
	public static final int INTENT_RESULT_ORG_REQUEST				= 8005;
	public static final int INTENT_RESULT_ORG_JOIN					= 8006;
	
	public static final int INTENT_RESULT_BAND_MODIFY               = 8001;
	public static final int INTENT_RESULT_LEAVE_ALERT               = 8004;
	
	/**
	 * Group codes 9001 and 9002 sit just above INTENT_RESULT_ORG_FAVORITES at 9000. Favorites use
	 * 9200 and 9201, and chat-room codes use 9100 to 9102, so the sub-blocks do not overlap.
	 */
	public static final int INTENT_RESULT_GROUP_MODIFY              = 9001;
    public static final int INTENT_RESULT_GROUP_USER                = 9002;
    
    public static final int INTENT_RESULT_FAVORITES_INSERT          = 9200;
    public static final int INTENT_RESULT_FAVORITES_UPDATE          = 9201;
    
    /**
     * The three chat-room result codes are consecutive, 9100 to 9102. A handler can tell the two
     * notice cases apart only by comparing exact values.
     */
    public static final int INTENT_RESULT_SATBOT_CHATROOM	       	= 9100;
    public static final int INTENT_RESULT_SATBOT_CHATROOM_REQ_OP	= 9101;         //두위치 정보를 주고 받았으나, 진행할 수 없음을 통보(양쪽에 다)
    public static final int INTENT_RESULT_SATBOT_CHATROOM_REQ_TAR	= 9102;         //두위치 정보를 주고 받았으나, 진행할 수 없음을 통보(공유 받기 시작한 사람에게는 하지 않음)
    
    public static final int INTENT_RESULT_ORG_FAVORITES             = 9000;
}
