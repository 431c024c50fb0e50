package kr.fentevex.korusmessenger.map.search;

import java.util.List;

/**
 * Callbacks run on the background search thread, not the UI thread.
 */
public interface OnFinishSearchListener {
	 // 완료 후 결과 값을 매개변수로 던져주는 callback 함수 선언 
	public void onSuccess(List<MapSearchItem> itemList); 
	/**
	 * Called when fetching or parsing yields no list.
	 */
	void onFail(); 
	}
