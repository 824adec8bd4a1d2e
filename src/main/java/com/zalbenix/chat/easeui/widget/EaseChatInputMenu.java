/*
 * The chat input bar and its panels. init must run once after inflation: it binds the view fields
 * and wires the handlers, and hideExtendMenuContainer and onBackPressed use fields only init sets.
 * Typed text goes out through onSendMessage and hold-to-talk touches through
 * onPressToSpeakBtnTouch. Emoji either insert into the text or go to onBigExpressionClicked. The
 * emoji grid and the extend menu share one container, and togglePanel keeps at most one of them
 * visible in it.
 */
package com.zalbenix.chat.easeui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.chat.easeui.domain.EaseEmojicon;
import com.zalbenix.chat.easeui.utils.EmojiTextParser;
import com.zalbenix.jkyssocial.adapter.ItemHolder;
import com.zalbenix.jkyssocial.adapter.SimpleListAdapter;

import java.util.List;

/**
 * The chat input: text field with send button, a hold-to-talk button in voice mode, an emoji
 * panel and the extend menu.
 */
public class EaseChatInputMenu extends LinearLayout {

	public interface ChatInputMenuListener {
		void onSendMessage(String content);

		boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

		void onBigExpressionClicked(EaseEmojicon emojicon);
	}

	private EditText editText;
	private View sendButton;
	private View moreButton;
	private View speakButton;
	private TextView voiceButton;
	private View extendContainer;
	private EaseChatExtendMenu extendMenu;
	private GridView emojiPanel;
	private ChatInputMenuListener listener;
	/**
	 * True while the hold-to-talk button replaces the text field; flipped by the voice button.
	 */
	private boolean voiceMode;

	public EaseChatInputMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
	}

	/** Builds the menu; null emojicons means the app's default emoji. */
	public void init(List<EaseEmojicon> emojicons) {
		editText = (EditText) findViewById(R.id.et_sendmessage);
		sendButton = findViewById(R.id.btn_send);
		moreButton = findViewById(R.id.btn_more);
		speakButton = findViewById(R.id.btn_press_to_speak);
		voiceButton = (TextView) findViewById(R.id.btn_set_mode_voice);
		extendContainer = findViewById(R.id.extend_menu_container);
		extendMenu = (EaseChatExtendMenu) findViewById(R.id.extend_menu);
		emojiPanel = (GridView) findViewById(R.id.emojicon_menu);
		// The click listener below captures this same list, so a clicked position indexes the list
		// the adapter shows.
		final List<EaseEmojicon> emojis = emojicons != null ? emojicons : EmojiTextParser.getEmojicons();
		emojiPanel.setAdapter(new SimpleListAdapter<EaseEmojicon>(getContext(), emojis, R.layout.ease_row_expression) {
			@Override
			public void bindView(ItemHolder holder, EaseEmojicon emojicon) {
				((ImageView) holder.getRootView()).setImageResource(emojicon.getIcon());
			}
		});
		emojiPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EaseEmojicon emojicon = emojis.get(position);
				// An identity code marks a big expression, which the listener sends as its own
				// message. Other emoji are inserted at the cursor as their icon span, e.g. "[/3]"
				// shown as its mood icon.
				if (emojicon.getIdentityCode() != null) {
					if (listener != null) {
						listener.onBigExpressionClicked(emojicon);
					}
				} else {
					editText.getText().insert(editText.getSelectionStart(),
							EmojiTextParser.parse(getContext(), emojicon.getEmojiText()));
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button replaces the more button while there is text, and the other way
				// round when the field is empty.
				boolean empty = TextUtils.isEmpty(s);
				sendButton.setVisibility(empty ? GONE : VISIBLE);
				moreButton.setVisibility(empty ? VISIBLE : GONE);
			}
		});
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = editText.getText().toString();
				// Empty text, or no listener, sends nothing and leaves the field as it is;
				// otherwise the field is cleared before the callback.
				if (listener != null && !TextUtils.isEmpty(text)) {
					editText.setText("");
					listener.onSendMessage(text);
				}
			}
		});
		voiceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click flips between voice and keyboard input, swaps the label between the
				// two strings, and closes any panel and the keyboard.
				voiceMode = !voiceMode;
				speakButton.setVisibility(voiceMode ? VISIBLE : GONE);
				editText.setVisibility(voiceMode ? GONE : VISIBLE);
				voiceButton.setText(voiceMode ? R.string.chat_mode_keyboard : R.string.chat_mode_voice);
				hideExtendMenuContainer();
				hideKeyboard();
			}
		});
		speakButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With no listener the touch is not consumed.
				return listener != null && listener.onPressToSpeakBtnTouch(v, event);
			}
		});
		findViewById(R.id.btn_face).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePanel(emojiPanel);
			}
		});
		moreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePanel(extendMenu);
			}
		});
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideExtendMenuContainer();
			}
		});
	}

	private void togglePanel(View panel) {
		// A panel counts as open when both the container and this panel are visible. Tapping the
		// open panel's button closes the container, and tapping the other one switches panels,
		// e.g. emoji open, then more shows the extend menu.
		boolean open = extendContainer.getVisibility() == VISIBLE && panel.getVisibility() == VISIBLE;
		if (open) {
			hideExtendMenuContainer();
			return;
		}
		// The keyboard is hidden first so it and a panel are not on screen together.
		hideKeyboard();
		extendMenu.setVisibility(panel == extendMenu ? VISIBLE : GONE);
		emojiPanel.setVisibility(panel == emojiPanel ? VISIBLE : GONE);
		extendContainer.setVisibility(VISIBLE);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public void setChatInputMenuListener(ChatInputMenuListener listener) {
		this.listener = listener;
	}

	/**
	 * Finds the menu by id rather than through the extendMenu field, so items can be registered
	 * before init.
	 */
	public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId,
									   EaseChatExtendMenu.ExtendMenuItemClickListener listener) {
		((EaseChatExtendMenu) findViewById(R.id.extend_menu)).registerMenuItem(nameRes, drawableRes, itemId, listener);
	}

	public void hideExtendMenuContainer() {
		extendContainer.setVisibility(GONE);
	}

	/** False when back only closed the open panel; true when the screen may close. */
	public boolean onBackPressed() {
		if (extendContainer.getVisibility() == VISIBLE) {
			hideExtendMenuContainer();
			return false;
		}
		return true;
	}
}
