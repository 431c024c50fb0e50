/*
 * Starts a drag from a long-pressed view, carrying the view's tag as plain-text clip data and the
 * view itself as local state.
 */
package kr.fentevex.korusmessenger.util.view;

import android.content.ClipData;
import android.view.View;

/**
 * 길게 누른 뷰를 드래그로 옮기기 시작한다. 드래그 중에는 원래 뷰를 숨기고, DragListener 가
 * 놓은 자리(또는 원래 자리)에 다시 보이게 한다. localState 로 뷰 자신을 넘긴다.
 */
public class LongClickListener implements View.OnLongClickListener {

	@Override
	public boolean onLongClick(View v) {
		Object tag = v.getTag();
		ClipData data = ClipData.newPlainText("tag", tag == null ? "" : tag.toString());
		View.DragShadowBuilder shadow = new View.DragShadowBuilder(v);
		// The view is hidden only if the drag actually started. Returning true consumes the long
		// press either way.
		if (v.startDragAndDrop(data, shadow, v, 0)) {
			v.setVisibility(View.INVISIBLE);
		}
		return true;
	}
}
