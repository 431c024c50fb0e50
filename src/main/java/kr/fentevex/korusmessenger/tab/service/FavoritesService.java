/*
 * Holds the favourites (links) list, which is filled by appending parsed server responses and read
 * by index or all at once.
 */
package kr.fentevex.korusmessenger.tab.service;

import java.util.List;

import kr.fentevex.korusmessenger.favorites.vo.FavoritesVO;

/**
 * 즐겨찾기(링크) 목록. addFavoritesListJson 은 기존 목록 뒤에 붙이므로 새로 받을 때는 listClear 를 먼저 한다.
 */
public interface FavoritesService {

    void addFavoritesListJson(String response);
    void listClear();
    int getListCount();
    FavoritesVO getListOne(int position);
    List<FavoritesVO> getListAll();

}
