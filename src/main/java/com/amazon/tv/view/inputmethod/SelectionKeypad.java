/*
 * Shows a vertical list of text options taken from a configuration bundle and lets the D-pad move
 * a highlight through them and check one. Styling (background, icon, text color, typeface, size,
 * spacing, padding) and an optional target key are read from the XML attributes in the
 * constructor. configureFromBundle rebuilds the list and must run before focus handling or drawing
 * is useful. The index fields mIndex and mLastIndex drive focus movement. A press goes through
 * onSelectionPressed, then getPressedCodes, then onSelectionReleased: the press checks the current
 * option and turns its text into key codes, the read hands them out once, and the release clears
 * the pressed flag.
 */
package com.amazon.tv.view.inputmethod;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.KeyEvent;

import com.amazon.tv.uilibrary.R;
import com.amazon.tv.util.FontUtils;

import java.nio.CharBuffer;
import java.util.ArrayList;

public class SelectionKeypad extends AbstractKeypad {
  private static final String TAG = SelectionKeypad.class.getSimpleName();

  private static final int DEFAULT_TEXT_SIZE = 28;

  /**
   * Shared sentinel returned by getOption for any out-of-range index, so getCurrentOption never
   * yields null; isNull tests identity against it, and getOptionState gives it the empty disabled
   * state.
   */
  private static final Option sNullOption = new Option("<NULL>");
  private static final int[] OPTION_STATE_DISABLED = {};
  private static final int[] OPTION_STATE_NORMAL_ON = {
    android.R.attr.state_enabled,
    android.R.attr.state_checkable,
    android.R.attr.state_checked};
  private static final int[] OPTION_STATE_NORMAL_OFF = {
    android.R.attr.state_enabled,
    android.R.attr.state_checkable};
  private static final int[] OPTION_STATE_PRESSED_ON = {
    android.R.attr.state_pressed,
    android.R.attr.state_enabled,
    android.R.attr.state_checkable,
    android.R.attr.state_checked};
  private static final int[] OPTION_STATE_PRESSED_OFF = {
    android.R.attr.state_pressed,
    android.R.attr.state_enabled,
    android.R.attr.state_checkable};
  private static final int[] OPTION_STATE_FOCUSED_ON = {
    android.R.attr.state_focused,
    android.R.attr.state_enabled,
    android.R.attr.state_checkable,
    android.R.attr.state_checked};
  private static final int[] OPTION_STATE_FOCUSED_OFF = {
    android.R.attr.state_focused,
    android.R.attr.state_enabled,
    android.R.attr.state_checkable};
  /**
   * Every state getOptionState can return; the constructor walks them so the icon bounds fit the
   * largest intrinsic size the icon takes in any state.
   */
  private static final int[][] OPTION_STATES = {
    OPTION_STATE_DISABLED,
    OPTION_STATE_NORMAL_ON,
    OPTION_STATE_NORMAL_OFF,
    OPTION_STATE_PRESSED_ON,
    OPTION_STATE_PRESSED_OFF,
    OPTION_STATE_FOCUSED_ON,
    OPTION_STATE_FOCUSED_OFF,
  };

  private final ArrayList<Option> mOptions = new ArrayList<Option>();
  private Option mPressedOption = sNullOption;
  private Option mCheckedOption = sNullOption;

  private final Rect mPadding = new Rect();
  private final Rect mMinimalArea = new Rect();
  private final Rect mIconBounds = new Rect();
  /**
   * Null means no target key; getTargetFocus unboxes it, so it must only be called after
   * hasTargetFocus returns true.
   */
  protected Integer mTargetFocus = null;
  /**
   * Index of the highlighted option, or -1 when unfocused or the list is empty; mLastIndex is size
   * minus one, so also -1 for an empty list.
   */
  private int mIndex;
  private int mLastIndex;
  private final Paint mPaint = new Paint();

  private Drawable mBackground;
  private ColorStateList mTextColor;
  private Typeface mTypeface;
  private int mTextSize;
  private Drawable mIcon;

  /**
   * Filled by onSelectionPressed and handed out once by getPressedCodes, which nulls it.
   */
  private int[] mPressedCode;

  private int mSpacing;

  public SelectionKeypad(AmazonKeyboard keyboard, Resources res, XmlResourceParser parser) {
    super(keyboard, res, parser);
    mPaint.setAntiAlias(true);
    mPaint.setSubpixelText(true);
    mIconBounds.setEmpty();
    if (res != null && parser != null) {
      TypedArray attrs = res.obtainAttributes(Xml.asAttributeSet(parser),
          R.styleable.Keyboard_SelectionKeypad);
      if (attrs != null) {
        mBackground = attrs.getDrawable(2);
        mIcon = attrs.getDrawable(5);
        if (mIcon != null) {
          // Each state may change the drawable's intrinsic size, so the maximum width and height
          // over all states is kept.
          for (int[] state : OPTION_STATES) {
            mIcon.setState(state);
            mIconBounds.right = Math.max(mIconBounds.right, mIcon.getIntrinsicWidth());
            mIconBounds.bottom = Math.max(mIconBounds.bottom, mIcon.getIntrinsicHeight());
          }
          mIcon.setBounds(mIconBounds);
        }
        mTypeface = FontUtils.getTypeface(attrs.getInteger(4, -1));
        mTextColor = attrs.getColorStateList(1);
        // A fractional value is resolved against the display width, with a fallback of 28.
        mTextSize = AmazonKeyboard.getDimensionOrFraction(attrs, 0, keyboard.getDisplayWidth(), DEFAULT_TEXT_SIZE);
        mSpacing = attrs.getDimensionPixelOffset(3, 0);
        attrs.recycle();
      }

      attrs = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard);
      if (attrs != null) {
        // One general padding value seeds all four sides, then each side may override it;
        // horizontal sides resolve fractions against display width, vertical ones against display
        // height.
        mPadding.top = mPadding.left = mPadding.right = mPadding.bottom = AmazonKeyboard.getDimensionOrFraction(attrs, 4, keyboard.getDisplayWidth(), 0);
        mPadding.left = AmazonKeyboard.getDimensionOrFraction(attrs, 5, keyboard.getDisplayWidth(), mPadding.left);
        mPadding.top = AmazonKeyboard.getDimensionOrFraction(attrs, 6, keyboard.getDisplayHeight(), mPadding.top);
        mPadding.right = AmazonKeyboard.getDimensionOrFraction(attrs, 7, keyboard.getDisplayWidth(), mPadding.right);
        mPadding.bottom = AmazonKeyboard.getDimensionOrFraction(attrs, 8, keyboard.getDisplayHeight(), mPadding.bottom);
        attrs.recycle();
      }

      // Gets the target focus
      attrs = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Key);
      if (attrs != null) {
        // Checking hasValue keeps mTargetFocus null when the attribute is absent instead of
        // storing 0.
        if (attrs.hasValue(18)) {
          mTargetFocus = Integer.valueOf(attrs.getInteger(18, 0));
        }
        attrs.recycle();
      }
    }
  }

  @Override
  public boolean isReady() {
    // Ready only once some option is checked, either because the bundle input matched an option or
    // because the user pressed one.
    boolean ready = false;
    for (Option op : mOptions) {
      if (op.mChecked) {
        ready = true;
        break;
      }
    }

    return ready;
  }

  @Override
  public boolean hasInitialFocus() { return true; }
  @Override
  public void setInitialFocus() {
    onFocusAcquired(FocusDirection.FOCUS_UP);
  }
  @Override
  public void onFocusAcquired(FocusDirection from) {
    super.onFocusAcquired(from);
    if (!mOptions.isEmpty()) {
      if (from == FocusDirection.FOCUS_DOWN) {
        mIndex = mLastIndex;
      }
      else {
        mIndex = 0;
      }
      getCurrentOption().mSelected = true;
    }
    else {
      mIndex = -1;
    }
  }
  @Override
  public void onFocusLost(FocusDirection from) {
    super.onFocusLost(from);
    // With mIndex at -1 this writes to the sentinel, which otherwise has no effect on drawing.
    getCurrentOption().mSelected = false;
    mIndex = -1;
  }
  @Override
  public FocusDirection onFocusChanged(KeyEvent event) {
    FocusDirection fd = FocusDirection.FOCUS_NO_CHANGE;
    switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_DPAD_UP:
        // The <= test also covers -1, so an empty list lets UP leave at once.
        if (mIndex <= 0) {
          fd = FocusDirection.FOCUS_UP;
        }
        else {
          getCurrentOption().mSelected = false;
          mIndex--;
          getCurrentOption().mSelected = true;
        }
      break;
      case KeyEvent.KEYCODE_DPAD_DOWN:
        // With an empty list both values are -1, so DOWN leaves too; with three options, DOWN at
        // index 2 returns FOCUS_DOWN. Keys other than UP and DOWN fall through as FOCUS_NO_CHANGE.
        if (mIndex == mLastIndex) {
          fd = FocusDirection.FOCUS_DOWN;
        }
        else {
          getCurrentOption().mSelected = false;
          mIndex++;
          getCurrentOption().mSelected = true;
        }
      break;
    }
    return fd;
  }
  @Override
  public void onSelectionPressed() {
    mPressedOption = getCurrentOption();
    mPressedOption.mPressed = true;
    mPressedOption.mChecked = true;
    // The previously checked option is cleared so at most one real option stays checked.
    if (mCheckedOption != mPressedOption) {
      mCheckedOption.mChecked = false;
    }
    if (!mPressedOption.isNull()) {
      // Each character becomes one code and -1 closes the array, so "ab" yields {'a', 'b', -1}. An
      // empty option is still checked but leaves mPressedCode untouched, so the next read gives
      // {-1}.
      if (!mPressedOption.isEmpty()) {
        int length = mPressedOption.mText.length();
        mPressedCode = new int[length + 1];
        mPressedCode[length] = -1;
        for (int i = 0; i < length; i++) {
          mPressedCode[i] = mPressedOption.mText.charAt(i);
        }
      }
      // Only real options are remembered as checked; pressing with nothing highlighted leaves
      // mCheckedOption as it was.
      mCheckedOption = mPressedOption;
    }
  }
  @Override
  public void onSelectionReleased() {
    // Clearing the flag returns the option to its focused or normal drawing state.
    mPressedOption.mPressed = false;
    mPressedOption = sNullOption;
  }
  @Override
  public Rect getMinimalBounds() {
    // The result is cached in mMinimalArea until configureFromBundle empties it. A row is as high
    // as the tallest text plus descent, or the icon if taller, and as wide as the widest text plus
    // icon width and spacing, plus padding. A 40-pixel row with three options gives a height of
    // 120.
    if (mMinimalArea.isEmpty() && !mOptions.isEmpty()) {
      int height = 0, width = 0;
      Rect OptionBound = new Rect();
      mPaint.setTypeface(mTypeface);
      mPaint.setTextSize(mTextSize);
      // Gets the minimum height and width to fit the description and icons
      // to be drawn
      for (Option op : mOptions) {
        mPaint.getTextBounds(op.mText, 0, op.mText.length(), OptionBound);
        height = Math.max(height, Math.round(OptionBound.height() + mPaint.descent()));
        width = Math.max(width, OptionBound.width());
      }
      if (null != mIcon) {
        width += mIconBounds.width();
        height = Math.max(height, mIconBounds.height());
        width += mSpacing;
      }

      height += mPadding.top + mPadding.bottom;
      width += mPadding.left + mPadding.right;
      // Set the two rectangles to the same size, but the minimal area has the
      // full count of elements.
      OptionBound.set(0, 0, width, height);
      mMinimalArea.set(0, 0, width, height * mOptions.size());
    }

    return mMinimalArea;
  }

  @Override
  public void configureFromBundle(Bundle extras, char[] input) {
    // Clearing the cached size forces getMinimalBounds to measure the new option texts.
    mMinimalArea.setEmpty();
    AmazonKeyboardView.InputExtras exs = new AmazonKeyboardView.InputExtras(extras);
    mPressedOption = mCheckedOption = sNullOption;
    mOptions.clear();
    for (String opText : exs.getOptions()) {
      Option op = new Option(opText);
      if (input != null) {
        // The option whose text equals the current input starts out checked, which makes isReady
        // true right away.
        if (TextUtils.equals(opText, CharBuffer.wrap(input))) {
          op.mChecked = true;
          mCheckedOption = op;
        }
      }
      mOptions.add(op);
    }
    mLastIndex = mOptions.size() - 1;
    // When already focused, the highlight is reset to the first option because the old index may
    // lie outside the new list.
    if (hasFocus()) {
      setInitialFocus();
    }
  }
  @Override
  public void onDraw(Canvas canvas, Rect drawingArea) {
    if (!mOptions.isEmpty()) {
      mPaint.setTypeface(mTypeface);
      mPaint.setTextSize(mTextSize);

      int areaWidth = drawingArea.width();
      // Rows share the height equally, rounded; a 100-pixel area with three options gives rows of
      // 33.
      int optionDrawingHeight = Math.round(drawingArea.height() / (float)mOptions.size());

      Drawable background = mBackground;
      Drawable icon = mIcon;

      // Distribute options vertically, each element gets the same share of the drawing area
      // height; the text is centered vertically in it.
      int textY = Math.round(optionDrawingHeight / 2.0f - mPaint.getTextSize() / 2.0f -
        mPaint.descent() / 2.0f + mPaint.getTextSize());

      if (background != null) {
        // The background is sized once for a row at the origin; the per-row canvas translation
        // places it.
        background.setBounds(0, 0, areaWidth, optionDrawingHeight);
      }
      // Text starts after the left padding, and also after the icon width and spacing when an icon
      // is present.
      int iconX = 0, iconY = 0, accPadding = mPadding.left, textX;
      if (icon != null) {
        accPadding += mSpacing;
        iconX = mPadding.left;
        iconY = Math.round(optionDrawingHeight / 2.0f - mIconBounds.height() / 2.0f);
        accPadding += mIconBounds.width();
        textX = accPadding;
      }
      else {
        textX = mPadding.left;
      }
      // Every translation below is undone in reverse, so the canvas ends with the transform it had
      // on entry.
      canvas.translate(drawingArea.left, drawingArea.top);
      for (int i = 0; i < mOptions.size(); i++ ) {
        Option op = getOption(i);
        int[] state = getOptionState(i);
        if (mTextColor != null) {
          // Without a color state list, or with no match for the state, text is opaque black.
          mPaint.setColor(mTextColor.getColorForState(state, 0xFF000000));
        }
        else {
          mPaint.setColor(0xFF000000);
        }
        canvas.translate(0, i * optionDrawingHeight);
        if (background != null) {
          background.setState(state);
          background.draw(canvas);
        }
        if (icon != null) {
          icon.setState(state);
          canvas.translate(iconX, iconY);
          icon.draw(canvas);
          canvas.translate(-iconX, -iconY);
        }
        canvas.drawText(op.mText, 0, op.mText.length(), textX, textY, mPaint);
        canvas.translate(0, -(i * optionDrawingHeight));
      }
      canvas.translate(-drawingArea.left, -drawingArea.top);
    }
  }

  @Override
  public int[] getPressedCodes() {
    int[] pc;
    // Handing the codes out clears them, so repeated calls after one press return {-1}.
    if (mPressedCode != null) {
      pc = mPressedCode;
      mPressedCode = null;
    }
    else {
      pc = new int[] {-1};
    }
    return pc;
  }

  @Override
  public boolean hasTargetFocus() {
    return mTargetFocus != null;
  }
  @Override
  public int getTargetFocus() {
    return mTargetFocus;
  }

  private Option getOption(int i) {
    Option op;
    // Negative, too large or empty-list indices all map to the sentinel.
    if (mOptions.isEmpty() || i < 0 || i >= mOptions.size()) {
      op = sNullOption;
    }
    else {
      op = mOptions.get(i);
    }

    return op;
  }
  private Option getCurrentOption() {
    return getOption(mIndex);
  }
  private int[] getOptionState(int i) {
    Option op = getOption(i);
    int[] state;
    if (!op.isNull()) {
      // Pressed counts only while the option is also highlighted; the checked flag picks the ON or
      // OFF variant of each state.
      if (op.mPressed && op.mSelected) {
        state = op.mChecked ? OPTION_STATE_PRESSED_ON : OPTION_STATE_PRESSED_OFF;
      }
      else if (op.mSelected) {
        state = op.mChecked ? OPTION_STATE_FOCUSED_ON : OPTION_STATE_FOCUSED_OFF;
      }
      else {
        state = op.mChecked ? OPTION_STATE_NORMAL_ON : OPTION_STATE_NORMAL_OFF;
      }
    }
    else {
      state = OPTION_STATE_DISABLED;
    }
    return state;
  }

  /**
   * One list entry: mChecked marks the chosen value, mSelected the highlight, and mPressed a
   * selection key being held on it.
   */
  private static class Option {
    final String mText;
    boolean mChecked = false;
    boolean mSelected = false;
    boolean mPressed = false;

    Option(String text) {
      mText = text;
    }

    @Override
    public String toString() {
      return mText;
    }
    boolean isNull() {
      return (this == sNullOption);
    }
    boolean isEmpty() {
      return mText.isEmpty();
    }
  };
}
