package sim;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Simulated UHF RFID module on the UART /dev/ttysWK0: the one device behind the Reader and
 * RfidDriver stand-ins. At connect its field of tags is read from the file named by the system
 * property uhf.field, one tag a line: EPC hex, TID hex, USER hex, RSSI in dBm at full power.
 */
public final class UhfModule {

    public static final UhfModule MODULE = new UhfModule();
    public static final String UART = "/dev/ttysWK0";
    public static final String VERSION = "SIM-1.0";
    public static final int MAX_POWER = 3300;
    public static final int MIN_POWER = 500;
    /** Results, in the order of the reader's error enum. */
    public static final int OK = 0, IO = 1, BAD_PARAM = 2, NO_TAG = 3, ACCESS = 4, OVERRUN = 5;
    /** Weakest answer the receiver hears, in dBm. */
    private static final int SENSITIVITY = -85;
    /** A session 1 inventoried flag falls back to A after this long. */
    private static final long S1_PERSIST_MS = 2000;

    /** Select: bits of a bank from a bit address, matched or (invert) not matched. */
    public record Filter(int bank, int bitAddr, int bitLen, byte[] data, boolean invert) { }

    /** Memory read along with each inventory answer. */
    public record Embed(int bank, int wordAddr, int bytes) { }

    public record Read(byte[] pc, byte[] epc, int rssi, int frequency, byte[] embedded) { }

    /** Banks: 0 kill and access passwords, 1 StoredCRC + PC + EPC, 2 TID, 3 USER. */
    private static final class Tag {
        final byte[][] mem = new byte[4][];
        /** Kill pwd, access pwd, EPC, TID, USER: 0 open, 1 perma-open, 2 locked, 3 perma-locked. */
        final int[] lock = {0, 0, 0, 3, 0};
        final boolean[] flagB = new boolean[4];
        final long[] flipped = new long[4];
        int rssi;
    }

    private final List<Tag> field = new ArrayList<>();
    private final ArrayDeque<Read> buffer = new ArrayDeque<>();
    private final Random random = new Random();
    private boolean connected;
    private boolean reading;
    /** Settings that change nothing in the simulation, kept as set. */
    public final Map<Object, Object> params = new ConcurrentHashMap<>();
    public volatile int power;
    public volatile int session;
    public volatile int target;
    public volatile String region;
    public volatile Filter filter;
    public volatile Embed embed;

    private UhfModule() { }

    /** Powers up with default settings and the field of the uhf.field file. */
    public synchronized boolean connect(String dev) {
        if (connected || !UART.equals(dev)) return false;
        field.clear();
        buffer.clear();
        params.clear();
        power = MAX_POWER;
        session = 0;
        target = 0;
        region = "NA";
        filter = null;
        embed = null;
        String path = System.getProperty("uhf.field");
        try {
            for (String line : path == null ? List.<String>of() : Files.readAllLines(Paths.get(path))) {
                String[] f = line.trim().split("\\s+");
                if (f[0].isEmpty() || f[0].startsWith("#")) continue;
                Tag t = new Tag();
                t.mem[0] = new byte[8];
                t.mem[2] = bytes(f[1]);
                t.mem[3] = bytes(f[2]);
                t.rssi = Integer.parseInt(f[3]);
                setEpc(t, bytes(f[0]));
                field.add(t);
            }
        } catch (IOException e) {
            field.clear();
        }
        connected = true;
        return true;
    }

    public synchronized void disconnect() {
        connected = false;
        reading = false;
        buffer.clear();
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public boolean setPower(int cdBm) {
        if (cdBm < MIN_POWER || cdBm > MAX_POWER) return false;
        power = cdBm;
        return true;
    }

    /** One round of at most timeoutMs whose answers replace the buffer; -1 when not connected. */
    public int inventory(int timeoutMs) {
        List<Read> answers;
        synchronized (this) {
            if (!connected) return -1;
            answers = round();
            buffer.clear();
            buffer.addAll(answers);
        }
        pause(Math.min(timeoutMs, roundMs(answers)));
        return answers.size();
    }

    public synchronized boolean startReading() {
        buffer.clear();
        reading = connected;
        return reading;
    }

    public synchronized void stopReading() {
        reading = false;
        buffer.clear();
    }

    /** Answers waiting in the buffer; while reading, an empty buffer waits for the next round. */
    public int buffered() {
        List<Read> answers;
        synchronized (this) {
            if (!reading || !buffer.isEmpty()) return buffer.size();
            answers = round();
        }
        pause(roundMs(answers));
        synchronized (this) {
            if (reading) buffer.addAll(answers);
            return buffer.size();
        }
    }

    public synchronized Read next() {
        return buffer.poll();
    }

    /**
     * Every tag in range that the filter selects and whose flag matches answers once per round,
     * with no Q slots. In a Gen2 round, tags whose replies collide in a slot are missed.
     */
    private List<Read> round() {
        List<Read> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        Embed e = embed;
        for (Tag t : field) {
            if (rssi(t) <= SENSITIVITY || !selected(t) || !flip(t, now)) continue;
            byte[] data = e == null || check(t, e.bank(), e.wordAddr(), e.bytes(), false, 0) != OK
                    ? null : Arrays.copyOfRange(t.mem[e.bank()], e.wordAddr() * 2, e.wordAddr() * 2 + e.bytes());
            out.add(new Read(Arrays.copyOfRange(t.mem[1], 2, 4), epc(t), rssi(t), frequency(), data));
        }
        out.sort((a, b) -> b.rssi() - a.rssi());
        return out;
    }

    private static int roundMs(List<Read> answers) {
        return 10 + 2 * answers.size();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private int rssi(Tag t) {
        return t.rssi - (MAX_POWER - power) / 100;
    }

    /** Gen2 inventoried flag: a tag answers when it matches the target (2 and 3 take either), then flips. */
    private boolean flip(Tag t, long now) {
        int s = session;
        // Here the session 0 flag returns to A before every answer, so with target A a tag answers
        // every round and with target B it never does. In Gen2 the S0 flag holds for as long as
        // the tag stays powered.
        if (s == 0 || s == 1 && now - t.flipped[1] > S1_PERSIST_MS) t.flagB[s] = false;
        boolean b = t.flagB[s];
        if (target == 0 && b || target == 1 && !b) return false;
        t.flagB[s] = !b;
        t.flipped[s] = now;
        return true;
    }

    private boolean selected(Tag t) {
        Filter f = filter;
        if (f == null) return true;
        byte[] m = f.bank() >= 0 && f.bank() < 4 ? t.mem[f.bank()] : null;
        boolean match = m != null && f.bitAddr() + f.bitLen() <= m.length * 8 && f.bitLen() <= f.data().length * 8;
        for (int i = 0; match && i < f.bitLen(); i++) match = bit(m, f.bitAddr() + i) == bit(f.data(), i);
        return match != f.invert();
    }

    private static int bit(byte[] b, int i) {
        return b[i >> 3] >> (7 - (i & 7)) & 1;
    }

    private int frequency() {
        return switch (region) {
            case "EU3" -> 865700 + 600 * random.nextInt(4);
            case "PRC" -> 920625 + 250 * random.nextInt(16);
            case "OPEN" -> 840000 + 500 * random.nextInt(241);
            default -> 902750 + 500 * random.nextInt(50);
        };
    }

    /** The tag an access command reaches: the strongest in range that the filter selects. */
    private Tag accessTarget() {
        // Every access command reaches the strongest selected tag. In Gen2 a reader accesses a tag
        // only after singulating it and taking its handle.
        Tag best = null;
        for (Tag t : field) {
            if (rssi(t) > SENSITIVITY && selected(t) && (best == null || t.rssi > best.rssi)) best = t;
        }
        return best;
    }

    /** Gen2 access rules; a zero access password leaves the tag secured without one. */
    private static int check(Tag t, int bank, int word, int bytes, boolean write, int pwd) {
        if (bank < 0 || bank > 3 || word < 0 || bytes < 0) return BAD_PARAM;
        if (word * 2 + bytes > t.mem[bank].length) return OVERRUN;
        int access = pwd(t.mem[0], 4);
        if (pwd != 0 && pwd != access) return ACCESS;
        for (int w : new int[] {word, word + (bytes - 1) / 2}) {
            int state = t.lock[bank == 0 ? Math.min(w / 2, 1) : bank + 1];
            if ((write || bank == 0) && (state == 3 || state == 2 && pwd != access)) return ACCESS;
        }
        return OK;
    }

    public synchronized int read(int bank, int word, int bytes, byte[] out, byte[] pwd) {
        Tag t = connected ? accessTarget() : null;
        int r = !connected ? IO : t == null ? NO_TAG : check(t, bank, word, bytes, false, pwd(pwd, 0));
        if (r == OK) System.arraycopy(t.mem[bank], word * 2, out, 0, Math.min(bytes, out.length));
        return r;
    }

    public synchronized int write(int bank, int word, byte[] data, int bytes, byte[] pwd) {
        Tag t = connected ? accessTarget() : null;
        int r = !connected ? IO : t == null ? NO_TAG : bytes % 2 != 0 || bytes > data.length ? BAD_PARAM
                : check(t, bank, word, bytes, true, pwd(pwd, 0));
        if (r != OK) return r;
        System.arraycopy(data, 0, t.mem[bank], word * 2, bytes);
        if (bank == 1) crc(t);
        return OK;
    }

    public synchronized int writeEpc(byte[] epc, int bytes, byte[] pwd) {
        Tag t = connected ? accessTarget() : null;
        int r = !connected ? IO : t == null ? NO_TAG : bytes % 2 != 0 || bytes > 62 || bytes > epc.length
                ? BAD_PARAM : check(t, 1, 2, 0, true, pwd(pwd, 0));
        if (r == OK) setEpc(t, Arrays.copyOf(epc, bytes));
        return r;
    }

    /** Lock mask: bit k for area k; actions: two bits (locked, permanent) at 2k. Needs the access password. */
    public synchronized int lock(int mask, int actions, byte[] pwd) {
        Tag t = connected ? accessTarget() : null;
        if (t == null) return connected ? NO_TAG : IO;
        if (pwd(pwd, 0) != pwd(t.mem[0], 4)) return ACCESS;
        for (int k = 0; k < 5; k++) {
            if ((mask >> k & 1) != 0 && (t.lock[k] & 1) != 0 && t.lock[k] != (actions >> 2 * k & 3)) return ACCESS;
        }
        for (int k = 0; k < 5; k++) {
            if ((mask >> k & 1) != 0) t.lock[k] = actions >> 2 * k & 3;
        }
        return OK;
    }

    /** A tag with a non-zero kill password that matches dies and leaves the field. */
    public synchronized int kill(byte[] pwd) {
        Tag t = connected ? accessTarget() : null;
        if (t == null) return connected ? NO_TAG : IO;
        int kill = pwd(t.mem[0], 0);
        if (kill == 0 || kill != pwd(pwd, 0)) return ACCESS;
        field.remove(t);
        return OK;
    }

    private static byte[] epc(Tag t) {
        return Arrays.copyOfRange(t.mem[1], 4, 4 + (t.mem[1][2] >> 3 & 0x1F) * 2);
    }

    /** New EPC; the PC length bits follow it, the other PC bits stay. */
    private static void setEpc(Tag t, byte[] epc) {
        int pc = (t.mem[1] == null ? 0 : (t.mem[1][2] & 0x07) << 8 | t.mem[1][3] & 0xFF) | epc.length / 2 << 11;
        t.mem[1] = new byte[4 + epc.length];
        t.mem[1][2] = (byte) (pc >> 8);
        t.mem[1][3] = (byte) pc;
        System.arraycopy(epc, 0, t.mem[1], 4, epc.length);
        crc(t);
    }

    /** StoredCRC: CRC-16 (0x1021, preset 0xFFFF, complemented) of PC and EPC. */
    private static void crc(Tag t) {
        int c = 0xFFFF;
        for (int i = 2; i < t.mem[1].length; i++) {
            c ^= (t.mem[1][i] & 0xFF) << 8;
            for (int k = 0; k < 8; k++) c = ((c & 0x8000) != 0 ? c << 1 ^ 0x1021 : c << 1) & 0xFFFF;
        }
        t.mem[1][0] = (byte) (~c >> 8);
        t.mem[1][1] = (byte) ~c;
    }

    private static int pwd(byte[] b, int off) {
        return b == null || b.length < off + 4 ? 0 : ByteBuffer.wrap(b, off, 4).getInt();
    }

    public static String hex(byte[] b) {
        return HexFormat.of().withUpperCase().formatHex(b);
    }

    public static byte[] bytes(String hex) {
        return HexFormat.of().parseHex(hex);
    }
}
