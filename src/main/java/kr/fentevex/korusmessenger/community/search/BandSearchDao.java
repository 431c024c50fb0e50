/*
 * Holds search results in order, addressed by position, filled from a JSON reply and trimmed one
 * row at a time.
 */
package kr.fentevex.korusmessenger.community.search;

import java.util.List;

public interface BandSearchDao {

    void listClear();
	void addSearchListJson(String json);
	int getListCout();
	BandSearchListVo getListOne(int position);
	List<BandSearchListVo> getListAll();
	void setHideList(int position);
}
