/*
 * Wraps an ExpandableListView in the pull-to-refresh header and passes the adapter and group and
 * child listener calls straight on to it.
 */
package kr.fentevex.korusmessenger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Pull-to-refresh ExpandableListView. The group/child calls used by the screens are passed on.
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListView lv = new ExpandableListView(context, attrs);
        // Built from the wrapper's attrs, the inner view would take the layout's id too; replacing
        // it keeps that id on the wrapper alone, and findViewById(android.R.id.list) returns the
        // inner view.
        lv.setId(android.R.id.list);
        return lv;
    }

    public void setAdapter(ExpandableListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnGroupClickListener(ExpandableListView.OnGroupClickListener listener) {
        getRefreshableView().setOnGroupClickListener(listener);
    }

    public void setOnGroupExpandListener(ExpandableListView.OnGroupExpandListener listener) {
        getRefreshableView().setOnGroupExpandListener(listener);
    }

    public void setOnGroupCollapseListener(ExpandableListView.OnGroupCollapseListener listener) {
        getRefreshableView().setOnGroupCollapseListener(listener);
    }

    public void setOnChildClickListener(ExpandableListView.OnChildClickListener listener) {
        getRefreshableView().setOnChildClickListener(listener);
    }
}
