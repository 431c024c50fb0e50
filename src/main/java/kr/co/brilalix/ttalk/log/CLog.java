package kr.co.brilalix.ttalk.log;

import android.util.Log;

/**
 * @desc log 정리
 */
public class	CLog
{						  
	/** 
	 * 로그 디버깅(TONE으로 보여준다.)
	 * @param msg
	 */
	public static void	v(String msg)
	{
		// The one-argument overloads always log under the fixed tag "TONE"; use the two-argument
		// forms to choose a tag.
		Log.v("TONE", msg);
	}

	/**
	 * 로그 에러(TONE으로 보여준다.)
	 * @param msg
	 */
	public static void	e(String msg)
	{
		Log.e("TONE", msg);
	}

	/**
	 * 로그 디버깅
	 * @param msg
	 */
	public static void	d(String msg)
	{
		Log.d("TONE", msg);
	}

	/** 
	 * 로그 디버깅
	 * @param tag
	 * @param msg
	 */
	public static void v(String tag, String msg)
	{
		Log.v(tag, msg);
	}

	/**
	 * 로그 에러
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag, String msg)
	{
		Log.e(tag, msg);
	}

	/**
	 * 로그 디버깅
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag, String msg)
	{
		Log.d(tag, msg);
	}
}
