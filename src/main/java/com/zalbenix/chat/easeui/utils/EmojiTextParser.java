package com.zalbenix.chat.easeui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.zalbenix.chat.easeui.domain.EaseEmojicon;
import com.zalbenix.util.Const;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat emoji are the app's mood icons (Const.Diary_Emojo, keys "/0".."/11"); in a message
 * text each stands as its key in brackets, e.g. "[/3]". parse shows those codes as the icons.
 */
public class EmojiTextParser {

	private static final Pattern CODE = Pattern.compile("\\[(/\\d+)\\]");

	/** The emoji the input menu offers, in mood order. */
	public static List<EaseEmojicon> getEmojicons() {
		List<EaseEmojicon> list = new ArrayList<EaseEmojicon>();
		for (int i = 0; i < Const.Diary_Emojo.size(); i++) {
			String key = "/" + i;
			list.add(new EaseEmojicon(Const.Diary_Emojo.get(key), "[" + key + "]", null));
		}
		return list;
	}

	public static Spannable parse(Context context, CharSequence text) {
		Spannable spannable = new SpannableString(text == null ? "" : text);
		int size = (int) (context.getResources().getDisplayMetrics().density * 20);
		Matcher matcher = CODE.matcher(spannable);
		while (matcher.find()) {
			Integer icon = Const.Diary_Emojo.get(matcher.group(1));
			if (icon == null) {
				continue;
			}
			Drawable drawable = ContextCompat.getDrawable(context, icon);
			drawable.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
