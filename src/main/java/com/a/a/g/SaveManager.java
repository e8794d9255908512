/*
 * Saves and restores game progress as byte records in named RecordStores, one record per slot.
 * saveRecord builds the bytes with serializeGame and stores them through writeRecord, while
 * loadRecord fetches them with readRecord and parses them with readGameState. readGameState must
 * read fields in exactly the order serializeGame writes them. Only SAVE_GAME_KEY carries data; the
 * other keys write an empty record and read nothing. State is taken from GameCanvas, Script and
 * HeroActor statics and restored into them, and the first 16 bytes of each slot are kept in
 * saveSlots.
 */
package com.a.a.g;

import com.game.actor.HeroActor;
import com.a.a.r.RecordStore;
import com.valvotia.script.Script;

import game.GameCanvas;
import game.Equipment;
import game.GameUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class SaveManager {
    public static final String SAVE_GAME_KEY = "EVIL_HUNTER2_GAME";
    public static final String CLEAR_GAME_KEY = "EVIL_HUNTER2_CLEAR_GAME";
	public static final String CONFIG_KEY = "EVIL_HUNTER2_CONFIG";
	public static final String JOIN_KEY = "EVIL_HUNTER2_JOIN";
	
    /**
     * Callers pass slot 1 or 2; the preview arrays are indexed by slot - 1.
     */
    public static final byte SAVE_SLOTS = 2;
    public static final byte SLOT_FIRST = 1;
    public static final byte SLOT_LAST = 2;

    public static short savedHeroIndex;
    public static short otherHeroWeapon;
	/**
	 * The first 16 bytes of each saved slot, filled by loadSlots and by serializeGame.
	 */
	public static byte[][] saveSlots;
    /**
     * Only ever set to true, by loadSlots; nothing here clears it.
     */
    public static boolean[] slotPresent;
    public static HeroActor loadedHero;
    /**
     * Fixed at three entries; readGameState fills them from a save.
     */
    public static Equipment[] otherHeroSlots;
	
	static {
		saveSlots = new byte[SAVE_SLOTS][16];
		slotPresent = new boolean[SAVE_SLOTS];
		loadedHero = new HeroActor();
		otherHeroSlots = new Equipment[3];
	}
	
    /**
     * Parses a game save and overwrites the shared state in the order serializeGame wrote it, so a
     * change to one method must be mirrored in the other. For the other keys nothing is read. It
     * returns true whenever no exception is thrown.
     */
    private static boolean readGameState(String name, int slot, DataInputStream in) throws IOException {
        boolean result = false;
        if (name.equals(SAVE_GAME_KEY)) {
            // Restores into a fresh loadedHero, not into GameCanvas.player, which is what
            // serializeGame writes from.
            loadedHero = new HeroActor();
            System.out.println("-------read DB_NAME_GAME--------");
			
            GameCanvas.currentStage = in.readInt();
			
            // savedStates is cleared before refilling, so entries missing from the save are
            // dropped.
            GameCanvas.savedStates.clear();
            int arrayCount = in.readShort();
            for (int index = 0; index < arrayCount; index++)
                GameCanvas.savedStates.put(in.readUTF(), GameUtil.readShortArray(in)); 
            Script.vars = GameUtil.readShortArray(in);
            Script.flagTable = GameUtil.readShortArray(in);
            Script.stateTable = GameUtil.readShortArray(in);

            // Saved from player.stats[37], but restored here into savedHeroIndex rather than
            // into attributes.
            savedHeroIndex = in.readShort();
            loadedHero.posX = in.readInt();
            loadedHero.posY = in.readInt();
            HeroActor.itemSerial = in.readInt();
            int count = in.readInt();
            loadedHero.equipMap = new Hashtable<>();
            int index;
            for (index = 0; index < count; index++) {
                Equipment equipment = new Equipment();
                equipment.info = GameUtil.readShortArray(in);
                equipment.bonuses = GameUtil.readShortArray(in);
                // Entries are keyed by the text of getMagicPower(), so two items with the same
                // value keep only the last one read.
                loadedHero.equipMap.put(String.valueOf(equipment.getMagicPower()), equipment);
            }
			
            count = in.readInt();
            loadedHero.itemMap = new Hashtable<>();
            for (index = 0; index < count; index++) {
                Equipment equipment = new Equipment();
                equipment.info = GameUtil.readShortArray(in);
                loadedHero.itemMap.put(String.valueOf(equipment.getMagicPower()), equipment);
            }
			
            loadedHero.stats = GameUtil.readShortArray(in);
            count = in.readInt();
            // A count above heroSlots' length throws; loadRecord then returns false, with earlier
            // fields already restored.
            for (index = 0; index < count; index++) {
                loadedHero.heroSlots[index] = new Equipment();
                loadedHero.heroSlots[index].info = GameUtil.readShortArray(in);
                loadedHero.heroSlots[index].bonuses = GameUtil.readShortArray(in);
            }
			
            count = in.readInt();
            for (index = 0; index < count; index++) {
                // otherHeroSlots holds 3 entries, so a saved count above 3 throws, and loadRecord
                // then returns false.
                otherHeroSlots[index] = new Equipment();
                otherHeroSlots[index].info = GameUtil.readShortArray(in);
                otherHeroSlots[index].bonuses = GameUtil.readShortArray(in);
            }
            // Read last; a record that ends early throws EOFException here.
            otherHeroWeapon = in.readShort();
            System.out.println("-------read rms end--------");
        } else if (name.equals(CONFIG_KEY)) {
        } else if (name.equals(CLEAR_GAME_KEY)) {
        } else if (name.equals(JOIN_KEY)) {
        } 
		
        result = true;
        return result;
    }
	
    /**
     * Opens the store, pads it with one-byte records until it holds at least slot records, then
     * overwrites record number slot. With 0 records and slot 2, two padding records are added and
     * the second is replaced. Null data, which serializeGame returns for an unknown name, makes
     * data.length throw, so the result is false.
     */
    private static boolean writeRecord(String name, int slot, byte[] data) {
        boolean result = false;
        RecordStore recordStore = null;
		try {
            recordStore = RecordStore.openRecordStore(name, true);
			
            if (recordStore != null) {
                // pad with one-byte records until the slot exists
                while (recordStore.getNumRecords() < slot)
                    recordStore.addRecord(new byte[] { 0 }, 0, 1); 
				
                recordStore.setRecord(slot, 
                    data, 0, data.length);
                result = true;
            } 
        } catch (Exception exception) {
            exception.printStackTrace();
            result = false;
        } finally {
            // Once opened, the store is closed on every path.
            if (recordStore != null)
                recordStore.closeRecordStore();
        } 
		
        return result;
    }
	
    /**
     * Writes the game state to out and returns byteStream's bytes. For the other known keys
     * nothing is written and an empty array is returned; for any other name it returns null. Each
     * map and array group is written as its size followed by its entries, so readGameState knows
     * how many to read.
     */
    private static byte[] serializeGame(String name, int slot, ByteArrayOutputStream byteStream, DataOutputStream out) throws IOException {
        byte[] data = null;
        if (name.equals(SAVE_GAME_KEY)) {
            System.out.println("-------write DB_NAME_GAME--------");

            out.writeInt(GameCanvas.currentStage);
            // Hashtable enumeration order is unspecified; order does not matter because loading
            // rebuilds the table.
            Enumeration<String> enumeration = GameCanvas.savedStates.keys();
            out.writeShort(GameCanvas.savedStates.size());
            while (enumeration.hasMoreElements()) {
                String str = enumeration.nextElement();
                short[] values = (short[]) GameCanvas.savedStates.get(str);
                out.writeUTF(str);
                GameUtil.writeShortArray(values, out);
            } 			
            GameUtil.writeShortArray(Script.vars, out);
            GameUtil.writeShortArray(Script.flagTable, out);
            GameUtil.writeShortArray(Script.stateTable, out);
            out.writeShort(GameCanvas.player.stats[37]);
			
            out.writeInt(GameCanvas.player.posX);
			
            out.writeInt(GameCanvas.player.posY);
			
            out.writeInt(HeroActor.itemSerial);
			
            enumeration = GameCanvas.player.equipMap.keys();
            out.writeInt(GameCanvas.player.equipMap.size());
			
            Equipment equipment;
            while (enumeration.hasMoreElements()) {
                equipment = (Equipment)GameCanvas.player.equipMap.get(enumeration.nextElement());
                GameUtil.writeShortArray(equipment.info, out);
                GameUtil.writeShortArray(equipment.bonuses, out);
            } 
			
            enumeration = GameCanvas.player.itemMap.keys();
            out.writeInt(GameCanvas.player.itemMap.size());
            while (enumeration.hasMoreElements()) {
                equipment = (Equipment)GameCanvas.player.itemMap.get(enumeration.nextElement());
                GameUtil.writeShortArray(equipment.info, out);
            } 
            GameUtil.writeShortArray(GameCanvas.player.stats, out);
            out.writeInt(GameCanvas.player.heroSlots.length);
            for (int index = 0; index < GameCanvas.player.heroSlots.length; index++) {
                GameUtil.writeShortArray(GameCanvas.player.heroSlots[index].info, out);
                GameUtil.writeShortArray(GameCanvas.player.heroSlots[index].bonuses, out);
            } 
			
            // Every element must be non-null here. The static initializer only creates the array;
            // its entries are filled by a load, or by GameCanvas.resetData before a new game.
            out.writeInt(otherHeroSlots.length);
            for (int index = 0; index < otherHeroSlots.length; index++) {
                GameUtil.writeShortArray(otherHeroSlots[index].info, out);
                GameUtil.writeShortArray(otherHeroSlots[index].bonuses, out);
            } 
			
            out.writeShort(otherHeroWeapon);
            System.out.println("-------write rms end--------");
            data = byteStream.toByteArray();
            // keep the head of the save as the slot preview
            System.arraycopy(data, 0, saveSlots[slot - 1], 0, saveSlots[slot - 1].length);
        } else if (name.equals(CONFIG_KEY)) {
            data = byteStream.toByteArray();
        } else if (name.equals(CLEAR_GAME_KEY)) {
            data = byteStream.toByteArray();
        } else if (name.equals(JOIN_KEY)) {
            data = byteStream.toByteArray();
        } 
        return data;
    }
	
    /**
     * Returns writeRecord's result; if serializing throws, nothing is stored and the result is
     * false.
     */
    public static boolean saveRecord(String name, int slot) {
        boolean result = false;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            result = writeRecord(name, slot, serializeGame(name, slot, byteArrayOutputStream, dataOutputStream));
            byteArrayOutputStream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
            result = false;
        } 
        return result;
    }
	
    /**
     * Returns false when the slot has no record or parsing throws, and in the second case shared
     * state may already be partly overwritten; otherwise true.
     */
    public static boolean loadRecord(String name, int slot) {
        boolean result = false;
        try {
            byte[] data = readRecord(name, slot);
            if (data != null) {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                result = readGameState(name, slot, dataInputStream);
                dataInputStream.close();
                result = true;
            } 
        } catch (Exception exception) {
            exception.printStackTrace();
            result = false;
        } 
        return result;
    }
	
    /**
     * Returns null when the store holds fewer than slot records or on any error.
     */
    private static byte[] readRecord(String name, int slot) {
        byte[] data = null;
        try {
            RecordStore recordStore = RecordStore.openRecordStore(name, true);
            if (recordStore != null && recordStore.getNumRecords() >= slot) {
                data = recordStore.getRecord(slot);
                recordStore.closeRecordStore();
            } 
        } catch (Exception exception) {
            exception.printStackTrace();
            data = null;
        } 
        return data;
    }
	
    /**
     * Checks both slots and copies the first 16 bytes of each found record into saveSlots. The
     * returned array is slotPresent itself, and a slot found empty keeps its earlier flag.
     */
    public static final boolean[] loadSlots() {
        byte[] data = readRecord(SAVE_GAME_KEY, SLOT_FIRST);
        if (data != null) {
            slotPresent[0] = true;
			System.arraycopy(data, 0, saveSlots[0], 0, saveSlots[0].length);
        } 
		
        data = readRecord(SAVE_GAME_KEY, SLOT_LAST);
        if (data != null) {
            slotPresent[1] = true;
            System.arraycopy(data, 0, saveSlots[1], 0, saveSlots[1].length);
        } 
		
        return slotPresent;
    }
	
    /**
     * True when the game store has at least one record, even a padding record; if slot 2 was saved
     * first, record 1 is padding. Errors give false.
     */
    public static boolean hasSave() {
        boolean result = false;
        try {
            RecordStore recordStore = RecordStore.openRecordStore(SAVE_GAME_KEY, false);
            if (recordStore != null && recordStore.getNumRecords() > 0)
                result = true; 
            if (recordStore != null)
                recordStore.closeRecordStore();
        } catch (Exception exception) {
            exception.printStackTrace();
        } 
		
        return result;
    }
}
