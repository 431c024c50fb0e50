/*
 * Declares the file operations offered to callers: append attached-file picture items directly or
 * from a JSON payload, then read, count, index and clear them.
 */
package kr.fentevex.korusmessenger.file.service;

import java.util.List;

import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;

public interface FileService {

    void addAttechFileListJson(NewsFeedVoBasicPictures item);
    void addAttechFileListJson(String content);
    List<NewsFeedVoBasicPictures> getAttechFileList();
    void clearAttechFileList();
    NewsFeedVoBasicPictures getListOneAttechFileList(int idx);
    int getAttechFileListCount();
}
