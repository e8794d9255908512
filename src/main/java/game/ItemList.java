/*
 * Holds the one shared, scrollable list of entries that a menu shows, rebuilt from the player's
 * state for the current mode. setMode saves the position of the mode being left, switches modes
 * and calls update. update empties the vector, refills it from the mode's source and ends with
 * clampWindow, so the window stays inside the new size. The selection is offset + cursor, where
 * offset is the first visible element and cursor is the row within a page whose height PAGE_SIZES
 * gives per mode. moveCursor steps through the list on key presses, wrapping at both ends, and
 * getCurrent returns the selected element.
 */
package game;

import com.game.actor.HeroActor;
import com.game.engine.input.KeyInput;
import com.valvotia.script.Script;

import java.util.Enumeration;

public class ItemList {

    public static final byte MODE_FIXED = 0;
    public static final byte MODE_KIND_0 = 1;
    public static final byte MODE_KIND_1 = 2;
    public static final byte MODE_KIND_4 = 3;
    public static final byte MODE_ALL = 4;
    public static final byte MODE_UNEQUIPPED = 5;
    public static final byte MODE_KIND_6 = 6;
    public static final byte MODE_KIND_7 = 7;
    public static final byte MODE_GROUP_8 = 8;
    public static final byte MODE_GROUP_9 = 9;
    public static final byte MODE_GROUP_10 = 10;
    public static final byte MODE_GROUP_11 = 11;
    public static final byte MODE_GROUP_12 = 12;
    /**
     * The only instance, since the constructor is private.
     */
    public static ItemList instance = new ItemList();
    /**
     * Visible rows per mode, indexed by modes 0 to 11.
     */
    private static final byte[] PAGE_SIZES = {3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 3, 4};
    /**
     * Saved offset and cursor for each mode, kept as bytes; the slots start at 0, so a mode
     * restored before it was ever left opens at the top.
     */
    private static byte[][] cursorMemory = new byte[12][2];
    private int mode;
    private int offset;
    private int cursor;
    private ObjectVector items = new ObjectVector(this);

    private ItemList() {
    }

    private void clampWindow() {
        // A selection at or past the last element (a rebuild shrank the list) is moved onto the
        // last element; an empty list gives cursor -1.
        if (this.offset + this.cursor >= this.items.size() - 1) {
            // With 6 elements and a page of 4, a selection at 8 becomes offset 2, cursor 3, which
            // is element 5.
            this.offset = Math.max(this.items.size() - PAGE_SIZES[this.mode], 0);
            this.cursor = this.items.size() - this.offset - 1;
        } else if (this.offset + PAGE_SIZES[this.mode] > this.items.size()) {
            // A window left past the end of the shrunk list is pulled back; the same element
            // stays selected.
            int selected = this.offset + this.cursor;
            this.offset = Math.max(this.items.size() - PAGE_SIZES[this.mode], 0);
            // With 6 elements, a page of 4, offset 3 and cursor 1, element 4 stays selected as
            // offset 2, cursor 2.
            this.cursor = selected - this.offset;
        }
    }

    /**
     * Moves the cursor within the visible page; a row past the page or past the last element is
     * only logged, and the cursor stays where it was.
     */
    public void setCursorIndex(int selectedIndex) {
        if ((selectedIndex < 0) || (selectedIndex >= PAGE_SIZES[this.mode])
                || (this.offset + selectedIndex >= size())) {
            System.out.println(new StringBuffer().append(
                    "List.setCursorIndex(cursor),cursor outOfRange ,cursor = ").append(selectedIndex).toString());
            return;
        } else {
            this.cursor = selectedIndex;
        }
    }

    /**
     * An out-of-range index is logged and gives null, the same value stored as the first entry in
     * modes 1 to 3, so null alone doesn't mean failure.
     */
    public Equipment getElementAt(int index) {
        Equipment info = null;
        if ((index < 0) || (index >= size())) {
            System.out.println(new StringBuffer().append(
                    "List.elementAt(index), index illgal,index = ").append(index).toString());
            return info;
        } else {
            info = (Equipment) this.items.elementAt(index);
            return info;
        }
    }

    /**
     * The position is saved before mode changes, so it goes into the slot of the mode being left.
     */
    public void setMode(int newMode, boolean reset) {
        this.cursorMemory[mode][0] = (byte) this.offset;
        this.cursorMemory[mode][1] = (byte) this.cursor;
        this.mode = (byte) newMode;
        if (reset) {
            this.cursor = (this.offset = 0);
        } else {
            this.offset = this.cursorMemory[this.mode][0];
            this.cursor = this.cursorMemory[this.mode][1];
        }
        // Rebuilding clamps a restored position that no longer fits the new contents.
        update();
    }

    /**
     * Returns true only when offset or cursor moved.
     */
    public boolean moveCursor() {
        boolean changed = false;
        int oriOffset = this.offset;
        int oriCursor = this.cursor;
        if (KeyInput.isKeyJustPressed(1)) {
            // Key 1 steps back: first within the page, then by scrolling, and from the very top it
            // wraps to the last element. With 7 elements and a page of 4, the wrap gives offset 3,
            // cursor 3; on an empty list the cursor becomes -1.
            if (this.cursor > 0) {
                this.cursor -= 1;
            } else if (this.offset > 0) {
                this.offset -= 1;
            } else {
                this.offset = Math.max(this.items.size() - PAGE_SIZES[this.mode], 0);
                this.cursor = this.items.size() - this.offset - 1;
            }
        } else if (KeyInput.isKeyJustPressed(2)) {
            // Key 2 steps forward within the page while rows and elements remain, then scrolls,
            // and after the last element wraps to the top. With one element, the press lands back
            // on 0, 0 and reports no change.
            if ((this.cursor < PAGE_SIZES[this.mode] - 1) && (this.cursor < size() - 1)) {
                this.cursor += 1;
            } else if (this.offset < this.items.size() - PAGE_SIZES[this.mode]) {
                this.offset += 1;
            } else {
                this.cursor = (this.offset = 0);
            }
        }
        if ((oriOffset != this.offset) || (oriCursor != this.cursor)) {
            changed = true;
        }
        return changed;
    }

    /**
     * Null on an empty list; in modes 1 to 3 the first element is itself null.
     */
    public Equipment getCurrent() {
        return size() > 0 ? (Equipment) this.items.elementAt(this.offset + this.cursor) : null;
    }

    public int getSelectedIndex() {
        return this.offset + this.cursor;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getCursorIndex() {
        return this.cursor;
    }

    public int getPageSize() {
        return PAGE_SIZES[this.mode];
    }

    public void removeAllElements() {
        this.items.removeAllElements();
    }

    public int size() {
        return this.items.size();
    }

    /**
     * Rebuilds from scratch on every call; entries taken from the player's Hashtables follow their
     * enumeration order, which isn't fixed.
     */
    public void update() {
        this.items.removeAllElements();
        HeroActor hero = GameCanvas.player;
        switch (this.mode) {
            case 0:
                // Mode 0 looks up three slots by turning stats 20, 21 and 24 into string keys; a
                // key missing from equipMap adds null.
                Equipment info = (Equipment) hero.equipMap.get(new StringBuffer().append(
                        hero.stats[20]).append("").toString());
                this.items.addElement(info);

                info = (Equipment) hero.equipMap.get(new StringBuffer().append(
                        hero.stats[21]).append("").toString());
                this.items.addElement(info);

                info = (Equipment) hero.equipMap.get(new StringBuffer().append(
                        hero.stats[24]).append("").toString());
                this.items.addElement(info);
                break;
            case 5:
                // Mode 5 lists every equipMap entry that isn't currently active.
                for (Enumeration i = GameCanvas.player.equipMap.keys(); i.hasMoreElements();) {
                    Equipment equipInfo = (Equipment) hero.equipMap.get(i.nextElement());
                    if (!hero.isActiveEquip(equipInfo)) {
                        this.items.addElement(equipInfo);
                    }
                }
                break;
            case 4:
                // Modes 4, 6 and 7 filter itemMap by kind 0, 4 and 1.
                for (Enumeration i = GameCanvas.player.itemMap.keys(); i.hasMoreElements();) {
                    Equipment equipInfo = (Equipment) hero.itemMap.get(i.nextElement());
                    if (equipInfo.getKind() == 0) {
                        this.items.addElement(equipInfo);
                    }
                }
                break;
            case 6:
                for (Enumeration i = GameCanvas.player.itemMap.keys(); i.hasMoreElements();) {
                    Equipment equipInfo = (Equipment) hero.itemMap.get(i.nextElement());
                    if (equipInfo.getKind() == 4) {
                        this.items.addElement(equipInfo);
                    }
                }
                break;
            case 7:
                for (Enumeration i = GameCanvas.player.itemMap.keys(); i.hasMoreElements();) {
                    Equipment equipInfo = (Equipment) hero.itemMap.get(i.nextElement());
                    if (equipInfo.getKind() == 1) {
                        this.items.addElement(equipInfo);
                    }
                }
                break;
            case 1:
                // Modes 1 to 3 start with a null row, then list the inactive equipMap entries the
                // hero can use, of kind 0, 1 or 4.
                this.items.addElement(null);
                for (Enumeration i = GameCanvas.player.equipMap.keys(); i.hasMoreElements();) {
                    Equipment equipInfo = (Equipment) hero.equipMap.get(i.nextElement());
                    if ((equipInfo.getKind() == 0)
                            && (!hero.isActiveEquip(equipInfo))
                            && (hero.canUseHero(equipInfo))) {
                        this.items.addElement(equipInfo);
                    }
                }
                break;
            case 2:
                this.items.addElement(null);
                for (Enumeration i = hero.equipMap.keys(); i.hasMoreElements();) {
                    Equipment equipInfo = (Equipment) hero.equipMap.get(i.nextElement());
                    if ((equipInfo.getKind() == 1)
                            && (!hero.isActiveEquip(equipInfo))
                            && (hero.canUseHero(equipInfo))) {
                        this.items.addElement(equipInfo);
                    }
                }
                break;
            case 3:
                this.items.addElement(null);
                for (Enumeration i = GameCanvas.player.equipMap.keys(); i.hasMoreElements();) {
                    Equipment equipInfo = (Equipment) hero.equipMap.get(i.nextElement());
                    if ((equipInfo.getKind() == 4)
                            && (!hero.isActiveEquip(equipInfo))
                            && (hero.canUseHero(equipInfo))) {
                        this.items.addElement(equipInfo);
                    }
                }
                break;
            case 8:
                // Modes 8 and 9 list fresh shop instances for the group from
                // SmithMenu.getSubMode(), in category 0 and 1.
                Equipment[] equipArray = Equipment.listOfKind(SmithMenu.getSubMode(), (byte) 0);
                for (int i = 0; i < equipArray.length; i++) {
                    this.items.addElement(equipArray[i]);
                }
                break;
            case 9:
                equipArray = Equipment.listOfKind(SmithMenu.getSubMode(), (byte) 1);
                for (int i = 0; i < equipArray.length; i++) {
                    this.items.addElement(equipArray[i]);
                }
                break;
            case 10:
                // Mode 10 always lists hero slot 0 and adds slots 1 and 2 only when script vars 47
                // and 48 equal 1; mode 11 leaves the list empty.
                this.items.addElement(hero.heroSlots[0]);
                if (Script.vars[47] == 1) {
                    this.items.addElement(hero.heroSlots[1]);
                }
                if (Script.vars[48] == 1) {
                    this.items.addElement(hero.heroSlots[2]);
                }

        }
        clampWindow();
    }
}
