/*
 * Declares the operations on an in-memory list of attached-file picture items: add an item or a
 * JSON payload, read, count, fetch by index, clear.
 */
package kr.fentevex.korusmessenger.file.service;

import java.util.List;

import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;

public interface FileDao {
    void addAttechFileListJson(NewsFeedVoBasicPictures item);
    void addAttechFileListJson(String content);
    List<NewsFeedVoBasicPictures> getAttechFileList();
    void clearAttechFileList();
    NewsFeedVoBasicPictures getListOneAttechFileList(int idx);
    int getAttechFileListCount();
}
