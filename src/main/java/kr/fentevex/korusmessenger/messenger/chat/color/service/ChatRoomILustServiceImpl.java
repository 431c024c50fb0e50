/*
 * Holds the chat-room illustration choices as one in-memory list of entries, each with a key
 * string and a "Y"/"N" check flag. Keys are appended in order, positions follow that order, and
 * the check setters rewrite every entry's flag so getCheckILust can report the selection.
 */
package kr.fentevex.korusmessenger.messenger.chat.color.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kr.fentevex.korusmessenger.messenger.chat.color.vo.ChatRoomILustVo;

public class ChatRoomILustServiceImpl implements ChatRoomILustService {

    ArrayList<ChatRoomILustVo> mItems = new ArrayList<>();

    public ChatRoomILustServiceImpl() {
    }

    /**
     * Appends 27 keys, ilust01 through ilust27, all "N", without clearing first; repeated calls
     * duplicate them.
     */
    @Override
    public void initILust(){

        addILustListJson("ilust01","N");
        addILustListJson("ilust02","N");
        addILustListJson("ilust03","N");
        addILustListJson("ilust04","N");
        addILustListJson("ilust05","N");
        addILustListJson("ilust06","N");
        addILustListJson("ilust07","N");
        addILustListJson("ilust08","N");
        addILustListJson("ilust09","N");
        addILustListJson("ilust10","N");
        addILustListJson("ilust11","N");
        addILustListJson("ilust12","N");
        addILustListJson("ilust13","N");
        addILustListJson("ilust14","N");
        addILustListJson("ilust15","N");
        addILustListJson("ilust16","N");
        addILustListJson("ilust17","N");
        addILustListJson("ilust18","N");
        addILustListJson("ilust19","N");
        addILustListJson("ilust20","N");
        addILustListJson("ilust21","N");
        addILustListJson("ilust22","N");
        addILustListJson("ilust23","N");
        addILustListJson("ilust24","N");
        addILustListJson("ilust25","N");
        addILustListJson("ilust26","N");
        addILustListJson("ilust27","N");
    }

    @Override
    public int getListCount() {
        return mItems.size();
    }

    @Override
    public void addILustListJson(String ilust, String checkType) {
        ChatRoomILustVo item = new ChatRoomILustVo();
        item.setiLust(ilust);
        item.setCheckType(checkType);
        mItems.add(item);
    }

    @Override
    public void listClear() {
        mItems.clear();
    }

    /**
     * Returns null only for an empty list; otherwise a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    @Override
    public ChatRoomILustVo getListOne(int position) {
        if (mItems.size() == 0)
            return null;

        return mItems.get(position);
    }

    /**
     * Returns the backing list itself, not a copy, so caller edits change this service; an empty
     * list comes back as null.
     */
    @Override
    public List<ChatRoomILustVo> getListAll() {
        if (mItems.size() == 0)
            return null;

        return mItems;
    }

    /**
     * Clears every flag first, then marks position, so at most one entry is "Y"; a bad position
     * throws with all flags already "N".
     */
    @Override
    public void setCheck(int position) {
        if(mItems.size() != 0){
            for (int i=0; i<mItems.size(); i++){
                mItems.get(i).setCheckType("N");
            }

            mItems.get(position).setCheckType("Y");
        }

    }

    /**
     * Objects.equals lets a null argument match an entry whose key is null, and any non-matching
     * key is set to "N".
     */
    @Override
    public void setILustCheck(String ILust) {
        if(mItems.size() != 0){
            for (int i=0; i<mItems.size(); i++){
                if(Objects.equals(mItems.get(i).getiLust(), ILust)){
                    mItems.get(i).setCheckType("Y");
                }else{
                    mItems.get(i).setCheckType("N");
                }
            }
        }
    }

    /**
     * Returns the key of the first "Y" entry in list order, or "" when the list is empty or none
     * is checked.
     */
    @Override
    public String getCheckILust() {
        if(mItems.size() != 0){
            for (int i=0; i<mItems.size(); i++){
                if(mItems.get(i).getCheckType().equals("Y")){
                    return mItems.get(i).getiLust();
                }
            }
        }

        return "";
    }

}
