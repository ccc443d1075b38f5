package com.amazon.tv.view.inputmethod;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;

import com.amazon.tv.UnhandledException;
import com.amazon.tv.uilibrary.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * This class represents a special keypad that can be added to a keyboard.
 * It must be instantiable by the XML resources parser through a public constructor as follows:
 * <pre>
 *     AbstractKeypad(AmazonKeyboard keyboard, Resources res, XmlResourceParser parser);
 * </pre>
 * The keypad registers itself on the given keyboard when it is created. Its configuration is
 * passed on to the <code>configureFromBundle</code> method, and <code>isReady</code> tells whether
 * it can be used right away.
 *
 * On key events the keypad must return <code>FocusDirection.FOCUS_NO_CHANGE</code> if it handles
 * the event, or <code>FocusDirection.FOCUS_UP</code> or <code>FocusDirection.FOCUS_DOWN</code> to
 * let the focus move out of it.
 *
 * The keypad can reach its keyboard through <code>mParentKeyboard</code>.
 */
public abstract class AbstractKeypad
{
  // Private Fields
  // =================================
  private static final String TAG = AbstractKeypad.class.getSimpleName();

  // Protected Fields
  // =================================
  /**
   * The parent keyboard that uses this keypad.
   */
  protected AmazonKeyboard mParentKeyboard;
  /**
   * This field should be set when focus is acquired and unset when lost.
   */
  protected boolean mFocused = false;

  // Enumerations
  // =================================
  /**
   * This enumeration is used to encode how the focus in a keypad must change on key events.
   */
  public enum FocusDirection {
    /**
     * The focus must not change, the only action to take is draw the keypad again.
     */
    FOCUS_NO_CHANGE,
    /**
     * The focus leaves the keypad upwards.
     */
    FOCUS_UP,
    /**
     * The focus leaves the keypad downwards.
     */
    FOCUS_DOWN
  }

  // Constructors
  // =================================
  /**
   * Basic constructor for potential derived classes to inherit.
   *
   * @param keyboard The keyboard container for this keypad
   */
  public AbstractKeypad(AmazonKeyboard keyboard, Resources res, XmlResourceParser parser) {
    // A null keyboard is allowed: the keypad is then left unattached and mParentKeyboard stays
    // null. Otherwise setCustomKeypad receives this object before any subclass constructor body
    // has run, so subclass fields still hold their defaults at that moment.
    if (keyboard != null) {
      mParentKeyboard = keyboard;
      mParentKeyboard.setCustomKeypad(this);
    }
  }

  // Static Methods
  // =================================
  /**
   * Factory method to create instances of keypad objects defined in the given <code>parser</code>
   * container in the given <code>res</code> collection.
   *
   * @param keyboard the parent keyboard that this keypad will be attached to
   * @param res source resources container
   * @param parser the XML parser that has the object definition
   *
   * @return
   *   A new <code>AbstractKeypad</code> object that must be configured properly to work on
   *   the given <code>keyboard</code> or null if none is defined.
   */
  public static AbstractKeypad newInstance(AmazonKeyboard keyboard, Resources res, XmlResourceParser parser)
  {
    // Stays null when res or parser is null, when no ExtraKeypad attributes or class name are
    // found, or when any reflective step fails. Callers must handle a null result.
    AbstractKeypad keypad = null;

    // Get the resources objects to read the XML in the keyboard description.
    if ((res != null) && (parser != null)) {
      // Look for the class name in the ExtraKeypad attributes
      TypedArray attrs = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_ExtraKeypad);
      if (attrs != null) {
        // The keypad class name is read from index 0 of the Keyboard_ExtraKeypad attributes and
        // must be a fully qualified name that Class.forName can resolve.
        String className = attrs.getString(0);

        if (className != null) {
          try {
            // asSubclass throws ClassCastException when the named class does not extend
            // AbstractKeypad. The generic Exception branch below catches that and hands it to
            // UnhandledException.
            Class<? extends AbstractKeypad> clazz = Class.forName(className).asSubclass(AbstractKeypad.class);
            if (clazz != null) {
              Constructor<? extends AbstractKeypad> ctor = clazz.getConstructor(
                AmazonKeyboard.class, Resources.class, XmlResourceParser.class);
              // The constructor must have exactly this public signature. Through the base
              // constructor, a successful call also registers the new keypad on the keyboard.
              keypad = ctor.newInstance(keyboard, res, parser);
            }
          }
          catch (ClassNotFoundException e) {
            Log.w(TAG, "Couldn't find class '" + className + "' to instantiate custom Keypad.");
          }
          catch (NoSuchMethodException e) {
            Log.w(TAG, "Class '" + className + "' does not have the correct constructor: " +
                       "AbstractKeypad(AmazonKeyboard, Resources, XmlResourceParser)");
          }
          catch (InvocationTargetException e) {
            // Anything thrown inside the keypad constructor arrives wrapped here. The partly built
            // keypad is detached from the keyboard and the cause is logged with the warning.
            if (keyboard != null) {
              keyboard.setCustomKeypad(null);
            }
            Log.w(TAG, "Fail to invoke '" + className + "' constructor: " +
              "AbstractKeypad(AmazonKeyboard, Resources, XmlResourceParser)", e.getCause());
          }
          catch (InstantiationException e) {
            Log.w(TAG, "Couldn't instantiate '" + className + "' object.");
          }
          catch (IllegalAccessException e) {
            Log.w(TAG, "Couldn't access '" + className + "' constructor (perhaps it's not public?).");
          }
          catch (Exception e) {
            UnhandledException.onException(TAG, e);
          }
        }

        // The attributes are recycled after every outcome that ends in an Exception, and they must
        // not be read afterwards.
        attrs.recycle();
      }
    }

    return keypad;
  }

  // Public Methods
  // =================================
  /**
   * This method returns true if the keypad has selected a set of options of text and if it can be
   * used immediately after its creation.
   *
   * @return true if the keypad is ready to accept input or false otherwise
   */
  public boolean isReady()
  {
    // It's always true by default.
    return true;
  }
  /**
   * Tells whether the keypad currently has the logical focus.
   *
   * @return true if focused
   */
  public boolean hasFocus()
  {
    // Only reflects what onFocusAcquired and onFocusLost set, so overriding methods must call
    // super to keep it accurate.
    return mFocused;
  }
  /**
   * If a keypad has items that can receive focus, it should return true, otherwise the keypad will
   * be ignored on focus changes.
   *
   * @return
   *   true if the keypad can be the widget with focus and <code>setInitialFocus</code> must be
   *   called in order to focus it or false.
   */
  public boolean hasInitialFocus() { return false; }
  /**
   * If the keypad can initially be focused, this method is called when it should do so if needed.
   */
  public void setInitialFocus() {}
  /**
   * This method is called when the keypad acquires the logical focus.
   *
   * @param from the position where focus came from
   */
  public void onFocusAcquired(FocusDirection from)
  {
    // Subclasses overriding this must call super, or hasFocus() will not report the focus.
    mFocused = true;
  }
  /**
   * This method is called when the keypad loses the logical focus.
   *
   * @param from the position where focus is going
   */
  public void onFocusLost(FocusDirection from)
  {
    // Subclasses overriding this must call super, or hasFocus() keeps returning true.
    mFocused = false;
  }
  /**
   * Initializes a keypad with its configuration coming from a bundle.
   *
   * @param extras the configuration information
   * @param input the input text of the current field/widget to populate text
   */
  public abstract void configureFromBundle(Bundle extras, char[] input);
  /**
   * Any keypad is represented graphically as a rectangle. This method return the minimum rectangle
   * size for the custom keypad visualization.
   *
   * The width and height must represent the minimum required size for drawing the keypad.
   *
   * @return the rectangle with the minimal area
   */
  public abstract Rect getMinimalBounds();
  /**
   * This method is called when the extra Keypad must be drawn in the given the <code>Canvas</code>.
   *
   * The focused items must be highlighted.
   *
   * @param canvas where to draw
   * @param drawingArea the area where the keypad is drawn
   */
  public abstract void onDraw(Canvas canvas, Rect drawingArea);
  /**
   * Use this method to update internal state.
   *
   * @param event the key event signature
   * @return
   *   the direction to move the focus or FocusDirection.FOCUS_NO_CHANGE if it will be redrawn.
   */
  public abstract FocusDirection onFocusChanged(KeyEvent event);
  /**
   * This must be called *BEFORE* getPressedCodes.
   *
   * In a hard keyboard the "down" event occurs when the user presses a key.
   */
  public abstract void onSelectionPressed();
  /**
   * This must be called *AFTER* getPressedCodes.
   *
   * In a hard keyboard the "up" event occurs when the user releases a key that was
   * previously pressed.
   */
  public abstract void onSelectionReleased();
  /**
   * Gets the current state of the keys, this will be called right after <code>onSelectionPressed</code>.
   *
   * @return
   *   An array with the last key pressed, terminated by -1.
   */
  public abstract int[] getPressedCodes();
  /**
   * Informs whether this keypad is targeting an specific input view that must have focus.
   *
   * @return
   *   true if <code>getTargetFocus()</code> must be called to set the focus to a specific key
   *   in the keyboard.
   */
  public abstract boolean hasTargetFocus();
  /**
   * Informs which is the id of the input target view that must have focus.
   *
   * @return
   *   The code of the key at the keyboard that must have focus. This will be only called if
   *   <code>hasTargetFocus</code> returns true.
   */
  public abstract int getTargetFocus();
}
