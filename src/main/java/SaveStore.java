/*
 * Keeps what the game saves on the phone, in javax.microedition.rms record stores, so that it is
 * still there after a restart. There are three profile slots; the one in use is Menu.dialogSel
 * (0, 1 or 2), which Menu sets on the slot screen. Each value lives in a record store of its own
 * that holds one record. A per-slot store is named by its key followed by the slot digit:
 * - DOND2NAME0..2: the player's name, as writeUTF bytes. A slot with no name, or an empty one,
 *   reads as text 651, the empty text, which Menu takes as "empty slot".
 * - DOND2FR0..2 (hometown), DOND2JB0..2 (job): writeUTF bytes; a missing one reads as "".
 * - DOND2CHAR0..2 (character), DOND2LN0..2 (lucky number), DOND2PC0..2: one byte; missing is 0.
 * - DOND2STATS0..2: the 12 bytes of Fonts.stats, then Fonts.bankerMood as a big-endian int.
 * - DOND2GAME0..2: the game last dealt, Fonts.boxContents then Fonts.holderOf, one byte each.
 * One store is shared by all slots:
 * - DOND2SET: two bytes, 1 or 0: Menu.soundOn and Menu.vibrationOn.
 * Every record-store error is caught here: a save that fails is lost, and a load that fails gives
 * the default.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveStore {

	/**
	 * Reads the settings back into Menu at start, and the current slot's statistics; without saved
	 * settings Menu keeps its defaults.
	 */
	static void open() {
		byte[] data = read("DOND2SET");
		if (data != null && data.length >= 2) {
			Menu.soundOn = data[0] != 0;
			Menu.vibrationOn = data[1] != 0;
		}
		commit();
	}

	/**
	 * Writes the name of the current slot's profile.
	 */
	static void open(String name) {
		save("DOND2NAME", name);
	}

	static void save(String key, String value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new DataOutputStream(bytes).writeUTF(value);
			write(key + Menu.dialogSel, bytes.toByteArray());
		} catch (Exception e) {
			// nothing is saved, as when the store fails
		}
	}

	static void save(String key, byte value) {
		write(key + Menu.dialogSel, new byte[] {value});
	}

	/**
	 * Name of the current slot; text 651 when the slot has none.
	 */
	static String loadName() {
		String name = loadString("DOND2NAME");
		if (name.length() == 0) {
			name = SpriteCache.text((short) 651).toString();
		}
		return name;
	}

	/**
	 * Text saved under key for the current slot, or "" when there is none.
	 */
	static String loadString(String key) {
		byte[] data = read(key + Menu.dialogSel);
		if (data == null) {
			return "";
		}
		try {
			return new DataInputStream(new ByteArrayInputStream(data)).readUTF();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Byte saved under key for the current slot, or 0 when there is none.
	 */
	static byte loadByte(String key) {
		byte[] data = read(key + Menu.dialogSel);
		if (data == null || data.length == 0) {
			return 0;
		}
		return data[0];
	}

	/**
	 * Reads the record of key for the current slot. Menu calls it with DOND2PC and uses nothing
	 * it reads, so nothing is kept.
	 */
	static void markCompleted(String key) {
		loadByte(key);
	}

	/**
	 * Writes Fonts.stats and Fonts.bankerMood for the current slot.
	 */
	static void saveStats() {
		int n = Fonts.stats.length;
		int mood = Fonts.bankerMood;
		byte[] data = new byte[n + 4];
		System.arraycopy(Fonts.stats, 0, data, 0, n);
		data[n] = (byte) (mood >> 24);
		data[n + 1] = (byte) (mood >> 16);
		data[n + 2] = (byte) (mood >> 8);
		data[n + 3] = (byte) mood;
		write("DOND2STATS" + Menu.dialogSel, data);
	}

	/**
	 * Loads the current slot's statistics back into Fonts.stats and Fonts.bankerMood. A slot with
	 * none gets the values Menu gives a fresh profile: all 0, stats[11] 51 and a mood of 50.
	 */
	static void commit() {
		int n = Fonts.stats.length;
		byte[] data = read("DOND2STATS" + Menu.dialogSel);
		if (data == null || data.length < n + 4) {
			data = new byte[n + 4];
			data[11] = 51;
			data[n + 3] = 50;
		}
		System.arraycopy(data, 0, Fonts.stats, 0, n);
		Fonts.bankerMood = (data[n] << 24) | ((data[n + 1] & 0xFF) << 16) | ((data[n + 2] & 0xFF) << 8)
				| (data[n + 3] & 0xFF);
	}

	/**
	 * Writes both settings, Menu.soundOn and Menu.vibrationOn, for all slots.
	 */
	static void saveSettings() {
		write("DOND2SET", new byte[] {(byte) (Menu.soundOn ? 1 : 0), (byte) (Menu.vibrationOn ? 1 : 0)});
	}

	/**
	 * Printed box numbers for a new game: a copy of defaults (1 to 22), as the numbers stay in
	 * order in every game.
	 */
	static int[] load(int[] defaults) {
		int[] numbers = new int[defaults.length];
		System.arraycopy(defaults, 0, numbers, 0, defaults.length);
		return numbers;
	}

	/**
	 * Writes the game just dealt for the current slot: Fonts.boxContents and Fonts.holderOf.
	 */
	static void saveGame() {
		int n = Fonts.boxContents.length;
		byte[] data = new byte[n + Fonts.holderOf.length];
		for (int i = 0; i < n; i++) {
			data[i] = (byte) Fonts.boxContents[i];
		}
		for (int i = 0; i < Fonts.holderOf.length; i++) {
			data[n + i] = (byte) Fonts.holderOf[i];
		}
		write("DOND2GAME" + Menu.dialogSel, data);
	}

	/**
	 * The one record of the store called name, or null when there is none or it cannot be read.
	 */
	private static byte[] read(String name) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, false);
			return store.getRecord(1);
		} catch (Exception e) {
			return null;
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception e) {
					// already closed
				}
			}
		}
	}

	/**
	 * Makes data the one record of the store called name, creating the store if needed.
	 */
	private static void write(String name, byte[] data) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			// nothing is saved
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception e) {
					// already closed
				}
			}
		}
	}
}
