/*
 * Forwards every call unchanged to a FileDaoImpl that it creates with the given context. Each
 * service instance therefore has its own separate attached-file list, which starts empty.
 */
package kr.fentevex.korusmessenger.file.service;

import android.content.Context;

import java.util.List;

import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;

public class FileServiceImpl implements FileService {
    FileDao dao;

    public FileServiceImpl(Context context)
    {
        dao = new FileDaoImpl(context);
    }

    @Override
    public void addAttechFileListJson(String content) {
        dao.addAttechFileListJson(content);
    }

    @Override
    public List<NewsFeedVoBasicPictures> getAttechFileList() {
        // This is the DAO's own list, so a caller that modifies it changes the stored entries.
        return dao.getAttechFileList();
    }

    @Override
    public int getAttechFileListCount() {return dao.getAttechFileListCount(); }

    @Override
    public void clearAttechFileList() {
        dao.clearAttechFileList();
    }

    @Override
    public NewsFeedVoBasicPictures getListOneAttechFileList(int idx) {
        return dao.getListOneAttechFileList(idx);
    }

    @Override
    public void addAttechFileListJson(NewsFeedVoBasicPictures item) {
        dao.addAttechFileListJson(item);
    }


}
