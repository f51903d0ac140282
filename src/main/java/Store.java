/*
 * Keeps two ints in a record store, coins in record 1 and the story stage in record 2, each as
 * four big-endian bytes. open creates the store on first use and pads it with zeroed records until
 * both ids exist, so a new store reads 0 for both. write and read reopen the store as needed.
 * setCoins only caches a value until save writes it and closes the store.
 */
import javax.microedition.rms.RecordStore;

/**
 * The phone's storage for the coins (record 1) and the story stage (record 2). Every call opens the
 * record store when it is not open yet; close() and save() close it.
 */
public final class Store {
    private static final String NAME = "shengji";
    private static final int COINS = 1;
    private static final int STAGE = 2;
    private RecordStore records = null;
    private int coins = 0;

    public final void open() {
        try {
            if (records == null) {
                records = RecordStore.openRecordStore(NAME, true);
            }
            while (records.getNumRecords() < STAGE) {
                records.addRecord(new byte[4], 0, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void close() {
        try {
            if (records != null) {
                records.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        records = null;
    }

    /**
     * Keeps the coins for a later save().
     */
    public final void setCoins(int coins) {
        this.coins = coins;
    }

    public final void save() {
        saveCoins(coins);
        close();
    }

    public final void saveCoins(int coins) {
        write(COINS, coins);
    }

    public final int loadCoins() {
        return read(COINS);
    }

    public final void saveStage(int stage) {
        write(STAGE, stage);
    }

    public final int loadStage() {
        return read(STAGE);
    }

    private void write(int id, int value) {
        open();
        byte[] data = { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
        try {
            records.setRecord(id, data, 0, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int read(int id) {
        open();
        try {
            byte[] data = records.getRecord(id);
            // Each byte is masked to 0-255 before shifting so its sign doesn't spread; bytes 0, 0,
            // 1, 0x2C give 256 + 44 = 300.
            return (data[0] & 0xff) << 24 | (data[1] & 0xff) << 16 | (data[2] & 0xff) << 8 | data[3] & 0xff;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a store that could not be opened, reads as 0.
            return 0;
        }
    }
}
