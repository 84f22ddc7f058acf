package standin;

import com.dralaren.app.feeder.util.CgiConstant;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ScheduledFuture;

/**
 * Stand-in for the feeders themselves: what each one holds and how it runs its command frames.
 * They are made up from the system property feeder.devices, a file name or the entries inline
 * separated by ';' (in a file one per line, lines starting with '#' skipped):
 * id,vuid,password,lan,online,ssid=key|ssid=key
 * e.g. FEED-123456-ABCDE,VE0012345ABCD,888888,true,false,Home=secret1|Cafe=
 * lan: found by a search and reachable on the phone's network; online: reachable through the P2P
 * servers; then the Wi-Fi networks around it with their keys (empty for an open one). The
 * property feeder.onap names the feeder whose access point the phone is on.
 */
public class Feeder {
    public final String id, vuid;
    public final Map<String, String> networks = new LinkedHashMap<>();
    public final List<int[]> slots = new ArrayList<>(); // hour, minute, portions, open
    public volatile String pwd, name = "Pet Feeder", fw = "1.0.0", ssid = "", key = "";
    public volatile boolean lan, online, food = true, stream, audio, talk;
    public int auth, channel, feeding, today, counter, volume = 28, brightness = 128, contrast = 128, flip, mcu = 100;
    public long offset, talked, frames, samples; // offset: feeder clock minus phone clock, ms
    public String session; // the id its open P2P session was started under, null when none
    public OutputStream rec;
    public ScheduledFuture<?> ticker;
    private long minute = clock() / 60000; // the last minute whose meals were dispensed

    private static String spec;
    private static List<Feeder> all;

    public Feeder(String id, String vuid, String pwd) {
        this.id = id;
        this.vuid = vuid;
        this.pwd = pwd;
    }

    public static synchronized List<Feeder> all() {
        String s = System.getProperty("feeder.devices", "");
        if (!s.equals(spec)) {
            spec = s;
            all = new ArrayList<>();
            try {
                if (new File(s).isFile()) s = new String(Files.readAllBytes(new File(s).toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            for (String line : s.split("[;\n]")) {
                String[] f = line.trim().split(",", -1);
                if (f.length < 6 || f[0].startsWith("#")) continue;
                Feeder d = new Feeder(f[0], f[1], f[2]);
                d.lan = Boolean.parseBoolean(f[3]);
                d.online = Boolean.parseBoolean(f[4]);
                for (String n : f[5].split("\\|")) {
                    int i = n.indexOf('=');
                    if (!n.isEmpty()) d.networks.put(i < 0 ? n : n.substring(0, i), i < 0 ? "" : n.substring(i + 1));
                }
                all.add(d);
            }
        }
        return all;
    }

    /**
     * The feeder with any of these ids (its id or its vuid), or null.
     */
    public static Feeder find(String... ids) {
        for (Feeder f : all()) {
            for (String i : ids) {
                if (i != null && !i.isEmpty() && (i.equals(f.id) || i.equals(f.vuid))) return f;
            }
        }
        return null;
    }

    public static Feeder onAp() {
        return find(System.getProperty("feeder.onap"));
    }

    /**
     * The feeder's clock: local time plus its offset, in ms.
     */
    long clock() {
        long t = System.currentTimeMillis();
        return t + TimeZone.getDefault().getOffset(t) + offset;
    }

    public void dispense(int portions) {
        if (food) {
            today += portions;
            counter += portions;
        }
    }

    /**
     * Its status page (get_status.cgi) and status parameters.
     */
    public String statusText() {
        return "var result=\"ok\";\r\nvar deviceid=\"" + id + "\";\r\nvar realdeviceid=\"" + vuid + "\";\r\nvar alias=\""
                + name + "\";\r\nvar sys_ver=\"" + fw + "\";\r\nvar outvolume=" + volume + ";\r\n";
    }

    public void control(int param, int value) {
        if (param == 1) brightness = value;
        if (param == 2) contrast = value;
        if (param == 5) flip = value;
        if (param == 25) volume = value;
    }

    /**
     * Status frame: phase = portions dispensed today, hour 1 food / 0 empty, minute 1 free / 0
     * feeding; the last two bytes carry the 16-bit feed counter.
     */
    public String status(int type) {
        return CgiConstant.getInstance().requestData(type, Math.min(today, 255), food ? 1 : 0, feeding > 0 ? 0 : 1, 0, counter >> 8 & 255, counter & 255);
    }

    /**
     * Runs a command frame and returns the reply frame; null for a frame it drops (bad check).
     * A feed now (2, 160, …) leaves feeding set for the caller to finish.
     */
    public String frame(String hex) {
        Map<String, Integer> r = CgiConstant.getInstance().getRequestData(hex);
        int t = r.get("type"), i = r.get("phase"), h = r.get("hour"), m = r.get("minute"), s = r.get("second"), o = r.get("sound");
        if (!reply(t, i, h, m, s, o).equalsIgnoreCase(hex)) return null;
        // Dispense the open meals that fell due since the last command
        for (long now = clock() / 60000; minute < now; ) {
            if (++minute % 1440 == 0) today = 0;
            for (int[] slot : slots) if (slot[3] == 1 && slot[0] * 60 + slot[1] == minute % 1440) dispense(slot[2]);
        }
        long ms = clock() % 86400000;
        switch (t) {
            case 0:
                int[] slot = i < slots.size() ? slots.get(i) : new int[4];
                return reply(0, i, slot[0], slot[1], slot[2], slot[3]);
            case 2:
                if (i == 160) {
                    if (feeding == 0) feeding = s;
                } else if (s == 0) {
                    if (i < slots.size()) slots.remove(i);
                } else if (i < slots.size()) {
                    slots.set(i, new int[]{h, m, s, o});
                } else if (slots.size() < 12) {
                    slots.add(new int[]{h, m, s, o});
                } else {
                    return reply(2, i, h, m, s, o); // full: second != 0, not taken
                }
                return reply(2, i, h, m, 0, o);
            case 10:
                // Nearest offset that shows h:m:s
                offset += Math.floorMod((h * 3600 + m * 60 + s) * 1000L - ms + 43200000, 86400000) - 43200000;
                ms = clock() % 86400000;
            case 8:
                return reply(t, 0, (int) (ms / 3600000), (int) (ms / 60000 % 60), (int) (ms / 1000 % 60), 0);
            case 12:
                return status(12);
            case 14:
                counter = 0;
                return reply(14, 0, 0, 0, 0, 0);
            case 129:
                return reply(129, 0, 0, mcu >> 8, mcu & 255, 0);
        }
        return null;
    }

    private static String reply(int t, int i, int h, int m, int s, int o) {
        return CgiConstant.getInstance().requestData(t, i, h, m, s, o, t ^ i ^ h ^ m ^ s ^ o);
    }
}
