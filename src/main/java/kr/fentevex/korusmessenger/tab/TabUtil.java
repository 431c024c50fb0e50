/*
 * Builds a tab view with a white title and a red rounded count badge beside it, centred in a
 * horizontal row. The badge carries a tag, so updateTabBadge can find it again on a tab's custom
 * view. Both the first render and later updates go through setBadge, which decides the badge's
 * text and visibility.
 */
package kr.fentevex.korusmessenger.tab;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Custom views for the action bar tabs: the tab title with a red unread-count badge beside it.
 * A count of "0" or an empty count hides the badge.
 */
public class TabUtil {

    /**
     * This tag links renderTabView to updateTabBadge, so updates only find badges in views that
     * renderTabView built.
     */
    private static final String TAG_BADGE = "tab_badge";

    public static View renderTabView(Context context, String title, String count) {
        // Density turns dp into pixels: at density 2 the badge is at least 32 px wide, has 8 px
        // side padding and a 16 px corner radius.
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setSingleLine(true);
        titleView.setTextColor(Color.WHITE);
        layout.addView(titleView);

        TextView badge = new TextView(context);
        badge.setTag(TAG_BADGE);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth((int) (16 * density));
        badge.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(8 * density);
        badge.setBackground(bg);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 4 dp left margin keeps the badge from touching the title text.
        lp.leftMargin = (int) (4 * density);
        layout.addView(badge, lp);

        // The same setBadge rule as updateTabBadge, so a count of 0 never shows an empty red shape
        // at first render.
        setBadge(badge, count);
        return layout;
    }

    public static void updateTabBadge(ActionBar.Tab tab, String count) {
        // Tabs without a custom view are skipped quietly, so this is safe to call before the tab
        // view is set.
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        View badge = tab.getCustomView().findViewWithTag(TAG_BADGE);
        if (badge instanceof TextView) {
            setBadge((TextView) badge, count);
        }
    }

    private static void setBadge(TextView badge, String count) {
        // Only exactly "0" hides the badge; for example "3" shows, while "0", "" or null hide it
        // with GONE, so the title re-centres alone.
        boolean show = count != null && count.length() > 0 && !"0".equals(count);
        badge.setText(show ? count : "");
        badge.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
