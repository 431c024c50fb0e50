/*
 * Thin entry point for the launcher badge: with only stores the context, and count forwards each
 * call to the me.leolin library.
 */
package kr.co.brilalix.ttalk.shortcutbadger.util;

import android.content.Context;

/**
 * The launcher icon's badge: ShortcutBadger.with(context).count(n). The work is handed on to
 * me.leolin's ShortcutBadger, which knows each launcher's way.
 */
public class ShortcutBadger {

	private final Context mContext;

	private ShortcutBadger(Context context) {
		mContext = context;
	}

	public static ShortcutBadger with(Context context) {
		return new ShortcutBadger(context);
	}

	/** Shows count on the badge; 0 takes the badge away. */
	public boolean count(int count) {
		// Returns the library's own success flag unchanged.
		return me.leolin.shortcutbadger.ShortcutBadger.applyCount(mContext, count);
	}
}
