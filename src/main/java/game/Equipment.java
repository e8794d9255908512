/*
 * Describes one shop or inventory entry of three sorts, chosen by info[0]: 0 reads the item
 * tables, 1 the unit tables and 2 the skill tables in Data, each at row info[1]. create fills info
 * and copies a starting bonus row, and each getter then switches on info[0] to pick the matching
 * table and column, giving -1, null or placeholder text for any other type. listOfKind and listAll
 * turn a group's shop index lists into fresh instances. Only type-0 entries from create get a
 * level in info[4] and a cap in info[5], so only they can be changed by advance; resetBonuses
 * reloads bonuses in place.
 */
package game;

import com.valvotia.ui.Data;

public class Equipment {

    /**
     * Category codes for listOfKind: 0, 1 and 2 choose the item, unit and skill shop lists, and
     * any other value gives null.
     */
    public static final byte KIND_ATTACK = 0;
    public static final byte KIND_DEFENSE = 1;
    public static final byte KIND_MAGIC = 2;
    public static final byte KIND_SPECIAL = 3;
    public static final byte KIND_PASSIVE = 6;

    public static final byte TIER_0 = 0;
    public static final byte TIER_1 = 1;
    public static final byte TIER_2 = 2;
    public static final byte TIER_3 = 3;
    public static final byte TIER_4 = 4;
    public static final byte TIER_5 = 5;
    public String description;
    /**
     * Slot 0 is the type, 1 the table row, 2 the group read by getGroup, 3 the packed key or the
     * initValue value, 4 the current level and 5 the level cap.
     */
    public short[] info = new short[6];
    /**
     * A per-entry copy of a 12-slot bonus row; buildDescription reads slots 1, 3, 4, 5 and 6, and
     * advance raises 4, 5 or 6.
     */
    public short[] bonuses = new short[12];
    /**
     * Set by the first initValue call so that later calls leave info[3] alone.
     */
    private boolean locked;

    /**
     * Compares display names, so entries from different tables with the same name count as the
     * same; a null argument throws NullPointerException.
     */
    public static final boolean sameName(Equipment a, Equipment b) {
        return a.getName().equals(b.getName());
    }

    /**
     * Negative type or index gives null. info[3] packs the type above bit 12 and the index below
     * it, e.g. type 2, index 5 gives 8192 + 5 = 8197; the parts stay apart only while the index is
     * under 4096.
     */
    public static Equipment create(short type, short index) {
        if (index < 0 || type < 0) {
            return null;
        }

        Equipment equipment = new Equipment();
        equipment.info[0] = type;
        equipment.info[1] = index;
        equipment.info[3] = (short) ((type << 12) | index);
        // Items start at level 1 with cap 3, which lets advance succeed twice. Skills get their
        // bonus row but no level, and units keep all-zero bonuses because getBonuses reads their
        // table directly.
        if (equipment.info[0] == 0) {
            System.arraycopy(Data.itemCosts[equipment.info[1]], 0, equipment.bonuses, 0, equipment.bonuses.length);
            equipment.info[4] = 1;
            equipment.info[5] = 3;
        } else if (equipment.info[0] == 2) {
            System.arraycopy(Data.skillCosts[equipment.info[1]], 0, equipment.bonuses, 0, equipment.bonuses.length);
        }
        return equipment;
    }

    /**
     * Gives 60 for type 2 and 30 for every other type.
     */
    static int cooldownOf(int type) {
        if (type == 2) {
            return 60;
        }
        return 30;
    }

    /**
     * Makes fresh instances from one group's shop index list: category 0 reads shopListB as items,
     * 1 shopListC as units and 2 shopListA as skills. All three lists are sized first, so groupId
     * must be valid in each of them.
     */
    public static final Equipment[] listOfKind(byte groupId, byte category) {
        Equipment[] list = null;
        int itemCount = Data.shopListB[groupId].length;
        int unitCount = Data.shopListC[groupId].length;
        int skillCount = Data.shopListA[groupId].length;
        switch (category) {
            case KIND_ATTACK:
                list = new Equipment[itemCount];
                for (int i = 0, j = 0; i < itemCount; i++, j++) {
                    list[j] = create((short) 0, Data.shopListB[groupId][i]);
                }
                break;
            case KIND_DEFENSE:
                list = new Equipment[unitCount];
                for (int i = 0, j = 0; i < unitCount; i++, j++) {
                    list[j] = create((short) 1, Data.shopListC[groupId][i]);
                }
                break;
            case KIND_MAGIC:
                list = new Equipment[skillCount];
                for (int i = 0, j = 0; i < skillCount; i++, j++) {
                    list[j] = create((short) 2, Data.shopListA[groupId][i]);
                }
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * Joins the three lists in a fixed order: items, then units, then skills. With 2, 1 and 3
     * entries, items sit at 0–1, the unit at 2 and skills at 3–5; j keeps counting across the
     * loops while i restarts.
     */
    public static final Equipment[] listAll(byte groupId) {
        int itemCount = Data.shopListB[groupId].length;
        int unitCount = Data.shopListC[groupId].length;
        int skillCount = Data.shopListA[groupId].length;
        Equipment[] list = new Equipment[itemCount + unitCount + skillCount];
        int i = 0;
        int j = 0;
        while (i < itemCount) {
            list[j] = create((short) 0, Data.shopListB[groupId][i]);
            i++;
            j++;
        }
        i = 0;
        while (i < unitCount) {
            list[j] = create((short) 1, Data.shopListC[groupId][i]);
            i++;
            j++;
        }
        i = 0;
        while (i < skillCount) {
            list[j] = create((short) 2, Data.shopListA[groupId][i]);
            i++;
            j++;
        }
        return list;
    }

    public static final int getBaseValue(byte stageId) {
        return Data.shopStats[stageId][0];
    }

    /**
     * Reads one column of this entry's stat row from the table for its type; unknown types give
     * -1.
     */
    public short getStatAt(int index) {
        short stat;
        switch (info[0]) {
            case 0:
                stat = Data.itemStats[info[1]][index];
                break;
            case 1:
                stat = Data.unitStats[info[1]][index];
                break;
            case 2:
                stat = Data.skillStats[info[1]][index];
                break;
            default:
                stat = -1;
                break;
        }
        return stat;
    }

    int getCost(int tier) {
        return 1;
    }

    /**
     * Only the first call takes effect. It replaces the packed key set by create, and
     * getMagicPower then returns this value.
     */
    public void initValue(int value) {
        if (!locked) {
            locked = true;
            info[3] = (short) value;
        }
    }

    /**
     * Matches same-class objects by name, as sameName does. The identity test comes after the
     * class test, so it only skips the name comparison.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null || other.getClass() != this.getClass()) {
            return false;
        }
        return this == other || ((Equipment) other).getName().equals(this.getName());
    }

    public short getType() {
        return this.info[0];
    }

    public short getIndex() {
        return this.info[1];
    }

    public short getGroup() {
        return this.info[2];
    }

    /**
     * Item text is built from the live bonuses, so it changes after advance; units and skills read
     * column 1 of their string row.
     */
    public String getDescription() {
        String text;
        switch (this.info[0]) {
            case 0:
                text = buildDescription();
                break;
            case 1:
                text = Data.unitStrings[this.info[1]][1];
                break;
            case 2:
                text = Data.skillStrings[this.info[1]][1];
                break;
            default:
                text = "无描述";
                break;
        }
        return text;
    }

    public String getDetail() {
        String text;
        switch (this.info[0]) {
            case 0:
                text = Data.itemStrings[this.info[1]][2];
                break;
            case 1:
                text = Data.unitStrings[this.info[1]][2];
                break;
            case 2:
                text = Data.skillStrings[this.info[1]][2];
                break;
            default:
                text = "无描述";
                break;
        }
        return text;
    }

    /**
     * Price sits in column 1 for items and units but in column 6 for skills.
     */
    public short getPrice() {
        short price;
        switch (this.info[0]) {
            case 0:
                price = Data.itemStats[this.info[1]][1];
                break;
            case 1:
                price = Data.unitStats[this.info[1]][1];
                break;
            case 2:
                price = Data.skillStats[this.info[1]][6];
                break;
            default:
                price = -1;
                break;
        }
        return price;
    }

    /**
     * The kind code that advance, getEffectId and ItemList's filters switch on: column 3 for items
     * and units, column 1 for skills.
     */
    public short getKind() {
        short category;
        switch (this.info[0]) {
            case 0:
                category = Data.itemStats[this.info[1]][3];
                break;
            case 1:
                category = Data.unitStats[this.info[1]][3];
                break;
            case 2:
                category = Data.skillStats[this.info[1]][1];
                break;
            default:
                category = -1;
                break;
        }
        return category;
    }

    /**
     * Type 3 has no table and reports level 0, unlike other unknown types, which report -1.
     */
    public short getLevel() {
        short level;
        switch (this.info[0]) {
            case 0:
                level = Data.itemStats[this.info[1]][0];
                break;
            case 1:
                level = Data.unitStats[this.info[1]][0];
                break;
            case 2:
                level = Data.skillStats[this.info[1]][0];
                break;
            case 3:
                level = 0;
                break;
            default:
                level = -1;
                break;
        }
        return level;
    }

    /**
     * Units have no requirement row and give null, as unknown types do.
     */
    public short[] getRequirements() {
        short[] req = null;
        switch (this.info[0]) {
            case 0:
                req = Data.itemTargets[this.info[1]];
                break;
            case 1:
                break;
            case 2:
                req = Data.skillTargets[this.info[1]];
                break;
            default:
                break;
        }
        return req;
    }

    /**
     * Items and skills get this object's own array, so changes made through the result change the
     * entry; units get their Data table row.
     */
    public short[] getBonuses() {
        short[] stats = null;
        switch (this.info[0]) {
            case 0:
                stats = this.bonuses;
                break;
            case 1:
                stats = Data.unitCosts[this.info[1]];
                break;
            case 2:
                stats = this.bonuses;
                break;
            default:
                break;
        }
        return stats;
    }

    /**
     * Items have no table and give null.
     */
    public short[] getTable() {
        short[] table = null;
        switch (this.info[0]) {
            case 0:
                break;
            case 1:
                table = Data.unitLevels[this.info[1]];
                break;
            case 2:
                table = Data.skillCosts[this.info[1]];
                break;
            default:
                break;
        }
        return table;
    }

    public short getMagicPower() {
        return this.info[3];
    }

    /**
     * Raises the level by one up to the cap in info[5] and returns the gain per slot, or null at
     * the cap; entries with no level set (both slots 0) always get null. For kind 0 with
     * bonuses[4] at 10, slot 4 becomes 16 and the result holds 6 there and 0 elsewhere.
     */
    public short[] advance() {
        if (this.info[4] >= this.info[5]) {
            return null;
        }

        this.info[4] = (short) (this.info[4] + 1);
        // The copy is taken before the change so that the difference can be worked out afterwards.
        short[] snapshot = new short[12];
        System.arraycopy(this.bonuses, 0, snapshot, 0, this.bonuses.length);

        switch (getKind()) {
            case 0:
                bonuses[4] += 6;
                break;
            case 1:
                bonuses[5] += 4;
                break;
            case 4:
                bonuses[6] += 5;
                break;
            // Kind 2 and any other kind still use up a level but gain nothing, so the result is
            // all zeros.
            case 2:
            default:
                break;
        }

        for (int i = 0; i < snapshot.length; i++) {
            snapshot[i] = (short) (bonuses[i] - snapshot[i]);
        }
        return snapshot;
    }

    /**
     * Sets the level back to 1 and reloads the item bonus row for info[1], returning new minus old
     * per slot; after two kind-0 advances, slot 4 comes back as -12. The cap in info[5] stays as
     * it was.
     */
    short[] resetBonuses() {
        this.info[4] = 1;
        short[] diff = new short[12];
        System.arraycopy(this.bonuses, 0, diff, 0, diff.length);
        System.arraycopy(Data.itemCosts[this.info[1]], 0, this.bonuses, 0, this.bonuses.length);

        for (int i = 0; i < diff.length; i++) {
            diff[i] = (short) (this.bonuses[i] - diff[i]);
        }
        return diff;
    }

    /**
     * Kind 4 maps to 14, kind 1 to 13 and every other kind to 12.
     */
    public int getEffectId() {
        switch (getKind()) {
            case 4:
                return 14;
            case 1:
                return 13;
            case 0:
            case 2:
            case 3:
            default:
                return 12;
        }
    }

    /**
     * Starts with the required level from stat column 2, then adds a labelled segment, each
     * beginning with '&', for every positive bonus in slots 4, 5, 6 (with a percent sign), 1 and
     * 3. With column 2 at 5 and only bonuses[4] at 6, the text is the level label and 5, then '&',
     * the slot-4 label and 6; zero or negative slots are left out.
     */
    String buildDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(new StringBuffer().append("需要等级 ").append(getStatAt(2)).toString());
        if (bonuses[4] > 0) {
            buffer.append(new StringBuffer().append("&攻击+ ").append(bonuses[4]).toString());
        }
        if (bonuses[5] > 0) {
            buffer.append(new StringBuffer().append("&防御+ ").append(bonuses[5]).toString());
        }
        if (bonuses[6] > 0) {
            buffer.append(new StringBuffer().append("&暴击+ ").append(bonuses[6]).append("%").toString());
        }
        if (bonuses[1] > 0) {
            buffer.append(new StringBuffer().append("&生命+ ").append(bonuses[1]).toString());
        }
        if (bonuses[3] > 0) {
            buffer.append(new StringBuffer().append("&魔法+ ").append(bonuses[3]).toString());
        }
        return buffer.toString();
    }

    /**
     * Only skills have a tier, read from stat column 2; other types give -1.
     */
    int getTier() {
        if (getType() != 2) {
            return -1;
        }
        return Data.skillStats[this.info[1]][2];
    }

    /**
     * Column 0 of the string row for the type; unknown types get fixed placeholder text.
     */
    public String getName() {
        String name;
        switch (this.info[0]) {
            case 0:
                name = Data.itemStrings[this.info[1]][0];
                break;
            case 1:
                name = Data.unitStrings[this.info[1]][0];
                break;
            case 2:
                name = Data.skillStrings[this.info[1]][0];
                break;
            default:
                name = "未命名";
                break;
        }
        return name;
    }
}
