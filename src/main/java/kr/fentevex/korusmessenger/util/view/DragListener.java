/*
 * Lets a view be dragged around inside a RelativeLayout parent, keeping it pinned to the parent's
 * bottom-right corner by right and bottom margins. The parent's drag events arrive here, and the
 * dragged view travels as the event's local state. A drag start records margins for the pickup
 * point, an exit puts the view back at them, and a drop applies fresh clamped margins and saves
 * them under the view's tag.
 */
package kr.fentevex.korusmessenger.util.view;

import android.content.Context;
import android.view.DragEvent;
import android.view.View;
import android.widget.RelativeLayout;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.core.ComPreference;

public class DragListener implements View.OnDragListener{

    /**
     * Margins worked out at drag start; they are kept between events so that ACTION_DRAG_EXITED
     * can place the view with them.
     */
    int sourceX=0,sourceY=0;
    Context mContext;

    public DragListener(Context context){
        mContext = context;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                CLog.d("DragClickListener", "ACTION_DRAG_STARTED");
                //분기 조건을 걸어줄 수도 있습니다.
                View target = (View) event.getLocalState();
                int targetWidth = target.getWidth();
                int targetHeight = target.getHeight();

                // Event coordinates are the pointer position in the parent, so subtracting half
                // the target's size gives the left and top the target would have if centred on the
                // pointer.
                int x = (int) (event.getX()-targetWidth/2);
                int y = (int) (event.getY()-targetHeight/2);
                int parentWidth = v.getWidth();
                int parentHeight = v.getHeight();

                // Right and bottom margins turn that position into bottom-right anchoring: parent
                // 1000 wide, target 200, pointer at 500 gives x 400 and margin 1000-400-200 = 400.
                sourceX = parentWidth - x - targetWidth;
                sourceY = parentHeight - y - targetHeight;

                // Negative margins become 0; margins past the parent's size become parent size
                // minus target size.
                if(sourceX>parentWidth)
                    sourceX =parentWidth-targetWidth;
                else if (sourceX < 0)
                    sourceX = 0;

                if(sourceY>parentHeight)
                    sourceY =parentHeight-targetHeight;
                else if (sourceY < 0)
                    sourceY = 0;

                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                //자식View 가 parent 위로 올라왔을때 발생하는 이벤트입니다.
                CLog.d("DragClickListener", "ACTION_DRAG_ENTERED");
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                //자식View 다시 원래의 자리로 돌아갔을때 이벤튼입니다.
                CLog.d("DragClickListener", "ACTION_DRAG_EXITED");
                target = (View) event.getLocalState();

                // Re-applies the margins recorded at drag start with the same bottom-right rules,
                // so the view reappears where the drag began.
                RelativeLayout.LayoutParams souceParm1 = new RelativeLayout.LayoutParams(target.getWidth(), target.getHeight());
                souceParm1.setMargins(0, 0, sourceX, sourceY);
                souceParm1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                souceParm1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                target.setLayoutParams(souceParm1);
                target.setVisibility(View.VISIBLE);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                //드래그 종료되었을 때의 이벤트입니다.
                CLog.d("DragClickListener", "ACTION_DRAG_ENDED");
                break;
            case DragEvent.ACTION_DROP:
                //드래그가 종료되었을 때 drop 이벤트입니다.
                CLog.d("DragClickListener", "ACTION_DROP");
                target = (View) event.getLocalState();

                targetWidth = target.getWidth();
                targetHeight = target.getHeight();

                x = (int) (event.getX()-targetWidth/2);
                y = (int) (event.getY()-targetHeight/2);
                parentWidth = v.getWidth();
                parentHeight = v.getHeight();

                // Same margin formula as at drag start, now for where the view is dropped.
                int marginRight = parentWidth-x-targetWidth;
                int marginBottom = parentHeight - y - targetHeight;

                // Keeps the view fully inside the parent: pointer at 950 gives x 850 and margin
                // -50, set to 0; pointer at 50 gives x -50 and margin 850, capped at 1000-200 =
                // 800.
                if(marginRight>parentWidth)
                    marginRight = parentWidth-targetWidth;
                else if (marginRight < 0)
                    marginRight = 0;
                else if(marginRight > (parentWidth-targetWidth))
                    marginRight = parentWidth-targetWidth;

                if(marginBottom>parentHeight)
                    marginBottom = parentHeight-targetHeight;
                else if (marginBottom < 0)
                    marginBottom = 0;
                else if(marginBottom>(parentHeight - targetHeight))
                    marginBottom = parentHeight - targetHeight;

                souceParm1 = new RelativeLayout.LayoutParams(targetWidth, targetHeight);
                souceParm1.setMargins(0, 0, marginRight, marginBottom);
                souceParm1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                souceParm1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                target.setLayoutParams(souceParm1);
                target.setVisibility(View.VISIBLE);

                // The target must carry a tag; its text plus "R" or "B" is the key for each saved
                // margin.
                String pref = target.getTag().toString();
                ComPreference.getInstance().setConfigValue(pref+"R", marginRight);
                ComPreference.getInstance().setConfigValue(pref+"B", marginBottom);
                break;
        }
        // Returning true, including for ACTION_DRAG_STARTED, keeps the parent receiving the later
        // events of this drag.
        return true;
    }
}
