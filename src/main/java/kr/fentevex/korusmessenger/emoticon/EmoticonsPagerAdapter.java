/*
 * Splits emoticons and character patterns into pages once, in the constructor, and builds each
 * page's GridView only when the ViewPager asks. Emoticon pages come first, then the CH character
 * pages, then one page holding every KRK character. mEmoticonPageCount marks where the emoticon
 * pages end, so instantiateItem can choose the column count and adapter. Taps on emoticons always
 * go to mListener; taps on characters go to mCharacterListener when one was given and to mListener
 * otherwise.
 */
package kr.fentevex.korusmessenger.emoticon;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Locale;

import kr.fentevex.korusmessenger.R;

/**
 * 이모티콘 키보드 Pager Adapter.
 * 페이지 0~1: 이모티콘, 2~14: 캐릭터 CH (탭 01~13), 15: 캐릭터 KRK (탭 14).
 * 탭 n 은 페이지 n + 1 (탭 00 은 페이지 0).
 */
public class EmoticonsPagerAdapter extends PagerAdapter {

	// 이모티콘 표는 24개마다 지우기, 띄우기가 붙어 있어 한 페이지가 26개
	private static final int EMOTICONS_PER_PAGE = 26;
	private static final int CHARACTERS_PER_PAGE = 12;
	private static final int EMOTICON_COLUMNS = 7;
	private static final int CHARACTER_COLUMNS = 4;

	Activity mAct;
	EmoticonsGridAdapter.KeyClickListener mListener;
	CharacterGridAdapter.CharacterKeyClickListener mCharacterListener;

	private final ArrayList<ArrayList<EomoticonPatternVo>> mPages = new ArrayList<ArrayList<EomoticonPatternVo>>();
	/**
	 * Number of leading pages that hold emoticons; every page at or after this index holds
	 * characters.
	 */
	private final int mEmoticonPageCount;

	/** 캐릭터를 누르면 미리보기용 CharacterKeyClickListener 로 알린다 */
	public EmoticonsPagerAdapter(Activity act, EmoticonsGridAdapter.KeyClickListener listener, CharacterGridAdapter.CharacterKeyClickListener characterListener) {
		this(act, EmoticonsSpannable.getEmoticonIcon(), listener, characterListener);
	}

	/** 캐릭터도 이모티콘처럼 KeyClickListener 로 알린다 */
	public EmoticonsPagerAdapter(Activity act, ArrayList<EomoticonPatternVo> emoticons, EmoticonsGridAdapter.KeyClickListener listener) {
		this(act, emoticons, listener, null);
	}

	private EmoticonsPagerAdapter(Activity act, ArrayList<EomoticonPatternVo> emoticons, EmoticonsGridAdapter.KeyClickListener listener, CharacterGridAdapter.CharacterKeyClickListener characterListener) {
		mAct = act;
		mListener = listener;
		mCharacterListener = characterListener;

		addPages(emoticons, EMOTICONS_PER_PAGE);
		mEmoticonPageCount = mPages.size();
		addPages(getCharacters("CH"), CHARACTERS_PER_PAGE);
		ArrayList<EomoticonPatternVo> korus = getCharacters("KRK");
		// Using the list size as the page size puts all KRK characters on one page; an empty list
		// adds no page, since the loop never runs.
		addPages(korus, korus.size()); // 한 페이지
	}

	private void addPages(ArrayList<EomoticonPatternVo> items, int perPage) {
		// Each page takes perPage items and the last page takes what remains. For example, 30
		// items at 26 per page give pages of 26 and 4, and the 156 CH characters at 12 per page
		// give 13 pages.
		for (int i = 0; i < items.size(); i += perPage) {
			// subList is a view of the source list, so it is copied into a new ArrayList to keep
			// each page independent of it.
			mPages.add(new ArrayList<EomoticonPatternVo>(items.subList(i, Math.min(i + perPage, items.size()))));
		}
	}

	/** 번호 순서대로 이미지가 있는 캐릭터 패턴 (예: "<IMG kind=\"(CH000)\">") */
	private static ArrayList<EomoticonPatternVo> getCharacters(String prefix) {
		ArrayList<EomoticonPatternVo> list = new ArrayList<EomoticonPatternVo>();
		// Numbers are tried from 000 upward, and the loop stops at the first one without an image,
		// so a gap in the tables would hide every later character; 1000 is the limit of a
		// three-digit number.
		for (int i = 0; i < 1000; i++) {
			String pattern = String.format(Locale.US, "<IMG kind=\"(%s%03d)\">", prefix, i);
			int icon = CharacterSpannable.getCharacterImage(pattern);
			if (icon == 0) {
				break;
			}
			EomoticonPatternVo vo = new EomoticonPatternVo();
			vo.setPatternName(pattern);
			vo.setnIconId(icon);
			list.add(vo);
		}
		return list;
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mAct.getLayoutInflater().inflate(R.layout.emoticons_grid, container, false);
		GridView gridView = (GridView) view.findViewById(R.id.emoticons_grid);

		ArrayList<EomoticonPatternVo> page = mPages.get(position);
		if (position < mEmoticonPageCount) {
			gridView.setNumColumns(EMOTICON_COLUMNS);
			gridView.setAdapter(new EmoticonsGridAdapter(mAct, page, mListener));
		} else {
			gridView.setNumColumns(CHARACTER_COLUMNS);
			gridView.setAdapter(mCharacterListener != null
					? new CharacterGridAdapter(mAct, page, mCharacterListener)
					: new EmoticonsGridAdapter(mAct, page, mListener));
		}
		// The inflated view is both added to the container and returned as the page key;
		// isViewFromObject compares keys by identity, and destroyItem removes the same view.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
