/*
 * Holds chat-room color choices as one in-memory list of entries, each with a color code and a
 * "Y"/"N" check flag. The check setters rewrite every flag, and getCheckColor reads the selection
 * back.
 */
package kr.fentevex.korusmessenger.messenger.chat.color.service;

import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.messenger.chat.color.vo.ChatRoomColorVo;

public class ChatRoomColorServiceImpl implements ChatRoomColorService {

    ArrayList<ChatRoomColorVo> mItems = new ArrayList<>();

    public ChatRoomColorServiceImpl() {
    }

    /**
     * Appends 15 fixed codes, all "N", without clearing first, so a second call without listClear
     * leaves each code twice.
     */
    @Override
    public void initColor(){

        addColorListJson("efefee","N");
        addColorListJson("b5b5b5","N");
        addColorListJson("a3bbd2","N");
        addColorListJson("c3e1d6","N");
        addColorListJson("bbd77f","N");
        addColorListJson("7fd785","N");
        addColorListJson("98dfe2","N");
        addColorListJson("f2d9bb","N");
        addColorListJson("fab390","N");
        addColorListJson("ffa2b1","N");
        addColorListJson("f4c9ce","N");
        addColorListJson("cacbf3","N");
        addColorListJson("522f1f","N");
        addColorListJson("27314d","N");
        addColorListJson("353128","N");

    }

    @Override
    public int getListCount() {
        return mItems.size();
    }

    @Override
    public void addColorListJson(String colorCode, String checkType) {
        ChatRoomColorVo item = new ChatRoomColorVo();
        item.setRgbColor(colorCode);
        item.setCheckType(checkType);
        mItems.add(item);
    }

    @Override
    public void listClear() {
        mItems.clear();
    }

    @Override
    public ChatRoomColorVo getListOne(int position) {
        if (mItems.size() == 0)
            return null;

        return mItems.get(position);
    }

    /**
     * Returns the backing list itself, so caller edits change this service's state; an empty list
     * comes back as null.
     */
    @Override
    public List<ChatRoomColorVo> getListAll() {
        if (mItems.size() == 0)
            return null;

        return mItems;
    }

    /**
     * Resets every flag to "N" before marking position; an out-of-range position throws after the
     * reset, leaving nothing checked.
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
     * Exact, case-sensitive match, so duplicate codes are all marked "Y"; an unknown color leaves
     * every entry "N".
     */
    @Override
    public void setCheck(String color) {
        if(mItems.size() != 0){
            for (int i=0; i<mItems.size(); i++){
                if(mItems.get(i).getRgbColor().equals(color)){
                    mItems.get(i).setCheckType("Y");
                }else{
                    mItems.get(i).setCheckType("N");
                }
            }
        }
    }

    /**
     * Scans in list order and returns the first "Y" entry's code, or "" when empty or none is
     * checked.
     */
    @Override
    public String getCheckColor() {
        if(mItems.size() != 0){
            for (int i=0; i<mItems.size(); i++){
                if(mItems.get(i).getCheckType().equals("Y")){
                    return mItems.get(i).getRgbColor();
                }
            }
        }

        return "";
    }

}
