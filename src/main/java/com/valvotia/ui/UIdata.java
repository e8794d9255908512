/*
 * Loads the UI layout and a string table from a binary resource and draws form elements from them:
 * animations, labels, one-line scrolling text, and wrapped text that scrolls upward. Each element
 * is a record of 18 shorts in formData, read through getters by slot index. Slots 9 to 12 hold the
 * element's box as x, y, width and height. The constructor must run first: it loads the tables,
 * builds the two animation players, and sets offsetX and offsetY, which are subtracted from box
 * positions before drawing. Focus, scroll and animation state live in static fields shared by all
 * forms.
 */
package com.valvotia.ui;

import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Graphics;
import com.valvotia.mdl.ContractionMLG;
import com.valvotia.mdl.ani.AniData;
import com.valvotia.mdl.ani.AniPlayer;

import game.GameCanvas;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.enhance.MIDPHelper;

public class UIdata {
   public static final String FORM_FILE_PATH = "/bin/uiform.bin";
   public static final String RES_FILE_PATH = "/bin/uires.bin";
   public static final int SCREEN_WIDTH = 176;
   public static final int SCREEN_HEIGHT = 208;
   private static final short FILTER_ALL = 0;
   private static final short FILTER_ENEMY = 1;
   private static final short FILTER_ALLY = 2;
   private static final short FILTER_ENEMY_ONLY = 3;
   private static final short FILTER_ALLY_ONLY = 4;
   private static final short FILTER_ALL_EXCEPT_ALLY = 5;
   private static final short FILTER_ALL_EXCEPT_ENEMY = 6;
   public static final byte ALIGN_LEFT = 1;
   public static final byte ALIGN_CENTER = 2;
   private static final short FILTER_PIXEL = 7;
   private static final short FILTER_NORMAL = 8;
   private static final short FILTER_INFO = 9;
   private static final short FILTER_TOOLTIP = 10;
   private static final short FILTER_TAB = 11;
   private static final short FILTER_BUTTON = 12;
   private static final short FILTER_LIST = 13;
   private static final short FILTER_MAP_TEXT = 14;
   private static final short FILTER_HEADER = 15;
   private static final short FILTER_HIGHLIGHT = 16;
   private static final short FILTER_ACTIVATED = 17;
   private static final short FILTER_SELECTED = 18;
   public static final byte ALIGN_RIGHT = 20;
   public static final byte ALIGN_NONE = 0;
   private static final int COLOR_WHITE = 16777215;
   private static final int COLOR_NONE = -1;
   /**
    * Player for an element's main animation. playElementAni sets its action and drawMainAnimation
    * draws it.
    */
   private static AniPlayer idlePlayer;
   private static AniData aniData;
   public static short lastAniId;
   public static short currentAniId;
   /**
    * Second player, used by drawAnimation for the id in slot 16, so it can run alongside the main
    * one.
    */
   private static AniPlayer overlayPlayer;
   public static int currentState;
   private static int lastState;
   /**
    * Upward-scroll state for mode-1 text in drawText. scrollPos is the vertical shift passed to
    * drawWrappedText, and it is reset when the focus id differs from scrollFocusId.
    */
   public static long lastScrollTime;
   public static int scrollFocusId = 0;
   public static int scrollPos = 0;
   static long scrollDelayLong = 1500L;
   /**
    * Marquee state for this class's drawScrollingText; setFocusId resets it when the focus moves.
    */
   static int currentFocusId;
   static int scrollOffset;
   static long scrollStartTime;
   /**
    * Subtracted from box coordinates when drawing. The constructor sets -32 and -56, which moves
    * elements 32 pixels right and 56 pixels down.
    */
   public static int offsetX;
   public static int offsetY;
   /**
    * Filled by AniData.load in initAnimations; entry 0 feeds both players.
    */
   public static AniData[] aniDataArray = new AniData[20];
   public static ContractionMLG[] contractionArray = new ContractionMLG[20];
   public static int scrollDelay = 1500;
   /**
    * Indexed as [form][element][slot], with 18 slots per element, as read by readFormData.
    */
   public static short[][][] formData;
   private static int defaultColor = 16777215;
   private static short[] defaultShorts = {0, 0};
   /**
    * Parallel to stringIndexTable: entry i holds the string that was read together with that
    * entry's list of shorts.
    */
   public static String[] stringTable;
   public static short[][] stringIndexTable;

   public static short getOverlayAniId(int formIndex, int elementIndex) {
      // Slot 16 holds the overlay animation id; a negative value makes drawAnimation draw nothing.
      return formData[formIndex][elementIndex][16];
   }

   public static void playElementAni(int formIndex, int elementIndex) {
      // A negative value in slot 3 means no animation: a message is printed and the player is left
      // unchanged.
      currentAniId = getAniId(formIndex, elementIndex);
      if (currentAniId < 0) {
         System.out.println("动画ID不存在");
      } else {
         short[] bounds = getBounds(formIndex, elementIndex);
         // The player is anchored at the box centre minus the screen offset. For example, x 10 and
         // width 40 with offsetX -32 give 10 + 20 + 32 = 62.
         int centerX = bounds[0] + bounds[2] / 2 - offsetX;
         int centerY = bounds[1] + bounds[3] / 2 - offsetY;
         idlePlayer.setOffsetX(centerX);
         idlePlayer.setOffsetY(centerY);
         // As in drawAnimation, the action is set only when the id changes, so that drawing every
         // frame does not restart it.
         if (idlePlayer.actionId != currentAniId) {
            idlePlayer.setAction(currentAniId);
         }
         AniData.setImages(contractionArray);
      }
   }

   public static void reset(int value) {
   }

   public static void setCurrentState(int state) {
      currentState = state;
   }

   public static void setFocusId(int focusId) {
      // Only a real change of focus resets the marquee, so calling this every frame does not
      // restart the delay or the scroll.
      if (currentFocusId != focusId) {
         currentFocusId = focusId;
         scrollOffset = 0;
         scrollStartTime = System.currentTimeMillis();
      }

   }

   public static void setVisibility(int formIndex, int elementIndex, short value) {
      // Slot 2; drawElement skips the element while this value is negative.
      formData[formIndex][elementIndex][2] = value;
   }

   public static void drawAnimation(Graphics graphics, int formIndex, int elementIndex, short[] params) throws IOException {
      // Uses the same placement as playElementAni, but with the overlay player and slot 16, and
      // this method also advances and draws the frame.
      currentAniId = getOverlayAniId(formIndex, elementIndex);
      if (currentAniId >= 0) {
         short[] bounds = getBounds(formIndex, elementIndex);
         int centerX = bounds[0] + bounds[2] / 2 - offsetX;
         int centerY = bounds[1] + bounds[3] / 2 - offsetY;
         overlayPlayer.setOffsetX(centerX);
         overlayPlayer.setOffsetY(centerY);
         if (overlayPlayer.actionId != currentAniId) {
            overlayPlayer.setAction(currentAniId);
         }

         AniData.setImages(contractionArray);
         overlayPlayer.update();
         overlayPlayer.draw(graphics);
      }

   }

   public static final void drawText(Graphics graphics, String text, int formIndex, int elementIndex, int alignment, int color, int shadowColor, int focusId) {
      // Slot 14 picks the path: 0 gives a one-line marquee through UITools, 1 gives wrapped text
      // that scrolls up, and any other value gives a plain label.
      short[] bounds = getBounds(formIndex, elementIndex);
      switch(getMode(formIndex, elementIndex)) {
      case 0:
         // This marquee uses the static offset in UITools, which is separate from the one in this
         // class.
         UITools.drawScrollingText(graphics, text, new Rect(bounds[0] - offsetX, bounds[1] - offsetY, bounds[2], bounds[3]), color, shadowColor);
         return;
      case 1:
         // multi-line text scrolls upwards after a delay when it is taller than its box
         if (scrollFocusId != focusId) {
            scrollPos = 0;
            scrollFocusId = focusId;
            lastScrollTime = System.currentTimeMillis();
         }

         int textHeight = UITools.drawWrappedText(graphics, text, scrollPos, bounds[0] - offsetX, bounds[1] - offsetY, bounds[2], bounds[3], alignment, color, shadowColor);
         // After the delay, scrollPos drops by one pixel per call while the wrapped text is taller
         // than the box. The height returned does not depend on scrollPos.
         if (System.currentTimeMillis() - lastScrollTime >= (long)scrollDelay && textHeight > bounds[3]) {
            --scrollPos;
         }

         // Once the text has moved past its full height, it restarts from the bottom of the box.
         // Example: box 30 high and text 50 high: scrollPos runs 0, -1, ... -51, then resets to 30
         // and keeps falling at once, because lastScrollTime is not renewed.
         if (-scrollPos > textHeight) {
            scrollPos = bounds[3];
         }
         break;
      default:
         drawLabel(graphics, text, formIndex, elementIndex, alignment, color, shadowColor);
      }

   }

   public static void drawScrollingText(Graphics graphics, String text, Rect rect, int color, int shadowColor, int focusId) {
      if (text != null && text != "") {
         // only the focused element scrolls, after a delay and if the text may not fit
         boolean scrolling = focusId == currentFocusId && System.currentTimeMillis() - scrollStartTime >= scrollDelayLong && text.length() * graphics.getFont().stringWidth("宽") >= rect.width;
         // When not scrolling, the offset is 0 and the text sits at the box's left edge. The width
         // test estimates the text width as the character count times the width of one sample
         // glyph.
         int textOffset = scrolling ? scrollOffset : 0;
         graphics.setClip(rect.left, rect.top, rect.width - 3, rect.height);
         if (shadowColor >= 0) {
            graphics.setColor(shadowColor);
            graphics.drawString(text, rect.left - textOffset + 1, rect.top, 20);
            graphics.drawString(text, rect.left - textOffset - 1, rect.top, 20);
            graphics.drawString(text, rect.left - textOffset, rect.top + 1, 20);
            graphics.drawString(text, rect.left - textOffset, rect.top - 1, 20);
         }

         graphics.setColor(color);
         graphics.drawString(text, rect.left - textOffset, rect.top, 20);
         if (scrolling) {
            // The text moves 3 pixels per call. Past the text width, the offset jumps to minus the
            // box width so the text comes back from the right.
            scrollOffset += 3;
            if (scrollOffset > graphics.getFont().stringWidth(text)) {
               scrollOffset = (short)(-rect.width);
            }
         }

      }
   }

   public static void initAnimations() {
      // The check on entry 0 makes later calls do nothing, so both players are built only once and
      // share aniDataArray[0].
      if (aniDataArray[0] == null) {
         aniData = new AniData();
         AniData.load("/bin/uires.bin", new int[]{0}, aniDataArray, contractionArray);
         idlePlayer = new AniPlayer(aniDataArray[0], 0, 0, 0);
         overlayPlayer = new AniPlayer(aniDataArray[0], 0, 0, 0);
      }
   }

   public static void setAniId(int formIndex, int elementIndex, short value) {
      formData[formIndex][elementIndex][3] = value;
   }

   public static void drawElement(Graphics graphics, int formIndex, int elementIndex) throws IOException {
      // An index of -1 prints a message and draws nothing, and a negative visibility slot hides
      // the element.
      if (elementIndex == -1) {
         System.out.println("ui\u6570\u636e\u5df2\u7ecf\u88ab\u903b\u8f91\u5220\u9664");
      } else if (getVisibility(formIndex, elementIndex) >= 0) {
         // The action is set first; then the main player advances and draws.
         playElementAni(formIndex, elementIndex);
         drawMainAnimation(graphics);
      }
   }

   public static void drawLabel(Graphics graphics, String text, int formIndex, int elementIndex, int alignment, int color, int shadowColor) {
      short[] bounds = getBounds(formIndex, elementIndex);
      int textX;
      int textY;
      // This alignment centres the text on the box's horizontal middle at its top edge. Any other
      // value starts the text 2 pixels in from the top-left corner.
      if (alignment == 17) {
         textX = bounds[0] + bounds[2] / 2 - offsetX;
         textY = bounds[1] - offsetY;
      } else {
         textX = bounds[0] + 2 - offsetX;
         textY = bounds[1] + 2 - offsetY;
      }

      // A negative shadowColor skips the four one-pixel shadow copies.
      if (shadowColor >= 0) {
         graphics.setColor(shadowColor);
         graphics.drawString(text, textX + 1, textY, alignment);
         graphics.drawString(text, textX - 1, textY, alignment);
         graphics.drawString(text, textX, textY + 1, alignment);
         graphics.drawString(text, textX, textY - 1, alignment);
      }

      graphics.setColor(color);
      graphics.drawString(text, textX, textY, alignment);
   }

   private static void drawColoredRect(Graphics graphics, int formIndex, int elementIndex) {
      short[] bounds = getBounds(formIndex, elementIndex);
      graphics.setColor(getTextColor(formIndex, elementIndex));
      graphics.drawRect(bounds[0] - offsetX, bounds[1] - offsetY, bounds[2], bounds[3]);
   }

   public static final void loadData(String path) {
      // The string table must be read before the form data, following the file layout, and
      // try-with-resources closes the stream. Any exception, such as a truncated file or a
      // negative count, is printed and swallowed, so tables read before the failure stay set.
      try (DataInputStream stream = new DataInputStream(MIDPHelper.b("".getClass(), path))) {
         readStringTable(stream);
         readFormData(stream);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private static void fillBounds(Graphics graphics, int formIndex, int elementIndex) {
      short[] bounds = getBounds(formIndex, elementIndex);
      graphics.setColor(getBackgroundColor(formIndex, elementIndex));
      graphics.fillRect(bounds[0] - offsetX, bounds[1] - offsetY, bounds[2], bounds[3]);
   }

   public UIdata() {
      // Each construction reloads the form file and resets the offsets, but initAnimations does
      // its work only the first time.
      loadData("/bin/uiform.bin");
      initAnimations();
      offsetX = -32;
      offsetY = -56;
   }

   public static void drawMainAnimation(Graphics graphics) throws IOException {
      // Draws whatever action playElementAni last set on the main player.
      idlePlayer.update();
      idlePlayer.draw(graphics);
   }

   public static short getKind(int formIndex, int elementIndex) {
      return formData[formIndex][elementIndex][0];
   }

   public static short getGroup(int formIndex, int elementIndex) {
      return formData[formIndex][elementIndex][1];
   }

   public static short getVisibility(int formIndex, int elementIndex) {
      return formData[formIndex][elementIndex][2];
   }

   private static void readStringTable(DataInputStream stream) throws IOException {
      // Layout: a short entry count, then for each entry a short count, that many shorts, and a
      // string in the format read by readUTF.
      short count = stream.readShort();
      stringTable = new String[count];
      stringIndexTable = new short[count][];

      for(int i = 0; i < count; ++i) {
         short indexCount = stream.readShort();
         stringIndexTable[i] = new short[indexCount];

         for(int j = 0; j < indexCount; ++j) {
            stringIndexTable[i][j] = stream.readShort();
         }

         String value = stream.readUTF();
         stringTable[i] = value;
      }

   }

   public static short getAniId(int formIndex, int elementIndex) {
      return formData[formIndex][elementIndex][3];
   }

   // each form element is stored as 18 shorts
   private static void readFormData(DataInputStream stream) throws IOException {
      // Counts are signed shorts read big-endian; a form with 0 elements gets an empty array.
      short formCount = stream.readShort();
      formData = new short[formCount][][];

      for(int i = 0; i < formCount; ++i) {
         short elementCount = stream.readShort();
         formData[i] = new short[elementCount][];

         for(int j = 0; j < elementCount; ++j) {
            formData[i][j] = new short[18];

            for(int k = 0; k < 18; ++k) {
               formData[i][j][k] = stream.readShort();
            }
         }
      }

   }

   public static int getBackgroundColor(int formIndex, int elementIndex) {
      // Slot 5 is a palette index. A value of 0 or below gives -1; for example, 3 gives
      // GameConfig.PALETTE[3].
      return formData[formIndex][elementIndex][5] <= 0 ? -1 : GameConfig.PALETTE[formData[formIndex][elementIndex][5]];
   }

   public static short getState(int formIndex, int elementIndex) {
      return formData[formIndex][elementIndex][7];
   }

   public static int getTextColor(int formIndex, int elementIndex) {
      // Palette index 0 or below in slot 6 means no text colour and gives -1.
      return formData[formIndex][elementIndex][6] <= 0 ? -1 : GameConfig.PALETTE[formData[formIndex][elementIndex][6]];
   }

   public static short getZOrder(int formIndex, int elementIndex) {
      return formData[formIndex][elementIndex][8];
   }

   public static short[] getBounds(int formIndex, int elementIndex) {
      // Returns a new array copied from slots 9 to 12, so callers can change it without altering
      // formData.
      short[] bounds = new short[4];
      System.arraycopy(formData[formIndex][elementIndex], 9, bounds, 0, 4);
      return bounds;
   }

   public static short getAnchor(int formIndex, int elementIndex) {
      // Slot 13 holds a code that GameCanvas.getAnchorFlags turns into anchor flags.
      return (short)GameCanvas.getAnchorFlags(formData[formIndex][elementIndex][13]);
   }

   public static int getMode(int formIndex, int elementIndex) {
      // drawText reads this value to choose how the text is drawn.
      return formData[formIndex][elementIndex][14];
   }

   public static short getFlag15(int formIndex, int elementIndex) {
      return formData[formIndex][elementIndex][15];
   }
}
