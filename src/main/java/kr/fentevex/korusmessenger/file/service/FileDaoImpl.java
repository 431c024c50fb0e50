/*
 * Keeps attached-file entries in one list owned by each instance. The JSON overload parses a
 * payload whose "LIST" field holds an array and appends one parsed item per element. The item
 * overload appends the given object as is. getAttechFileList returns this live list, not a copy,
 * so changes made through it show up here.
 */
package kr.fentevex.korusmessenger.file.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;
import kr.fentevex.korusmessenger.util.JsonParseUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileDaoImpl implements FileDao {
    List<NewsFeedVoBasicPictures> mFileList = new ArrayList<>();
    private Context mContext;

    public FileDaoImpl(Context context)
    {
        this.mContext = context;
    }

    @Override
    public void addAttechFileListJson(String content) {
        try
        {
            // Any parse failure is caught and only logged, for example a missing "LIST" field or a
            // bad element. Items appended before the failing element stay in the list.
            JSONObject object = new JSONObject(content);
            JSONArray list = new JSONArray(object.getString("LIST"));
            for(int node=0 ; node<list.length(); node++)
            {
                NewsFeedVoBasicPictures item = JsonParseUtils.contentFileJsonForParse(list.getJSONObject(node));
                mFileList.add(item);
            }
        }catch (Exception e)
        {
            CLog.d("TONE", e.toString());
        }
    }

    @Override
    public List<NewsFeedVoBasicPictures> getAttechFileList() {
        return mFileList;
    }

    @Override
    public int getAttechFileListCount() {
        if(mFileList==null) return 0;
        return mFileList.size();
    }

    @Override
    public void clearAttechFileList() {
        mFileList.clear();
    }

    @Override
    public NewsFeedVoBasicPictures getListOneAttechFileList(int idx) {
        if(mFileList==null) return null;
        // An idx outside 0 to count minus 1 throws IndexOutOfBoundsException.
        return mFileList.get(idx);
    }

    @Override
    public void addAttechFileListJson(NewsFeedVoBasicPictures item) {
        mFileList.add(item);
    }


}
