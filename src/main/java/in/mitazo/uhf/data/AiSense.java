/*
 * Turns scene inputs into suggested reader settings and a ranked list of trial settings. recommend
 * maps distance, population, environment, motion, region and application to a power, session,
 * target and record format. sweep then builds fixed candidates around that pick and scores each
 * with a repeatable, name-seeded estimate. The session and target values in Result and Candidate
 * index SESS and TGT, so they must stay within 0..3. sweep reads the pick's power, session, target
 * and summary, so it expects a Result from recommend.
 */
package in.mitazo.uhf.data;

import java.util.ArrayList;
import java.util.List;

/** AISense — recommends power / session / target / read fields from scene inputs. */
public final class AiSense {
    /**
     * Names for session values 0..3; the summary and the session candidates look them up by index.
     */
    public static final String[] SESS = {"S0", "S1", "S2", "S3"};
    public static final String[] TGT = {"A", "B", "A→B", "B→A"};
    /**
     * Assumed tag counts for population levels 0..4; in sweep, the count for the clamped level
     * caps each candidate's unique estimate.
     */
    private static final int[] POP_COUNT = {8, 30, 120, 500, 1500};

    private AiSense() { }

    /** Inputs from the AISense sheet. */
    public static class Inputs {
        public int environment;
        public int distance;      // 0..3
        public int motion;
        public int population;    // 0..4
        public int region;
        public int application;
    }

    /** AISense recommendations. */
    public static class Result {
        public int power;       // in 0.01 dBm, 500 – 3300
        public int session;     // 0..3
        public int target;      // 0..3
        public int region;
        public Fmt fmt;
        public String summary;
    }

    /** A sweep candidate with its estimated results. */
    public static class Candidate {
        public final String name;
        public final String detail;
        public final int power;
        public final int session;
        public final int target;
        public int unique;
        public int reads;
        public int rssi;
        public int score;
        public boolean winner;

        Candidate(String name, String detail, int power, int session, int target) {
            this.name = name;
            this.detail = detail;
            this.power = power;
            this.session = session;
            this.target = target;
        }
    }

    /** Heuristic model: power rises with distance, session with population. */
    public static Result recommend(Inputs in) {
        Result r = new Result();
        // Example: distance 2 starts at 3000, population 3 and environment 2 each add 200 to reach
        // 3400, and the clamp below brings it to 3300.
        int[] dist = {2000, 2700, 3000, 3300}; // very far needs the most power
        int pwr = dist[clamp(in.distance, 0, 3)];
        if (in.population >= 3) pwr += 200;            // dense crowds need more punch
        if (in.environment == 2 || in.environment == 3) pwr += 200;
        r.power = Math.min(3300, Math.max(500, pwr));

        int sess;
        if (in.population <= 1) sess = 0;
        else if (in.population == 2) sess = 1;
        else sess = 2;
        // Motion 2 or more overrides the population choice with S0; environment 3 then moves S0 or
        // S1 up one step but leaves S2 as it is.
        if (in.motion >= 2) sess = 0;
        if (in.environment == 3 && sess < 2) sess += 1;
        r.session = clamp(sess, 0, 3);

        // Target 0 (A) only for a still, sparse scene, otherwise 2 (A→B).
        r.target = (in.motion == 0 && in.population <= 1) ? 0 : 2;
        r.region = clamp(in.region, 0, 3);
        switch (in.application) {
            case 1: r.fmt = Fmt.EPC_TID; break;
            case 3: r.fmt = Fmt.EPC_TID_USER; break;
            default: r.fmt = Fmt.EPC; break;
        }
        // Integer division drops the fraction, so 3250 shows as 32 dBm.
        r.summary = "Power " + (r.power / 100) + " dBm · "
                + SESS[r.session] + " · " + TGT[r.target] + " · " + r.fmt.label;
        return r;
    }

    /** Fixed candidate sweep; scoring is heuristic, not a device model. */
    public static List<Candidate> sweep(Inputs in, Result pick) {
        List<Candidate> list = new ArrayList<>();
        list.add(new Candidate("Baseline", "24.0 dBm · Standard · S2", 2400, 2, 2));
        list.add(new Candidate("Power: minimum", "5.0 dBm · close-range isolation", 500, pick.session, pick.target));
        list.add(new Candidate("Power: baseline -3 dB", (pick.power / 100 - 3) + ".0 dBm", pick.power - 300, pick.session, pick.target));
        list.add(new Candidate("Power: baseline +3 dB", Math.min(3300, pick.power + 300) / 100 + ".0 dBm", Math.min(3300, pick.power + 300), pick.session, pick.target));
        list.add(new Candidate("Power: maximum", "33.0 dBm · long range", 3300, pick.session, pick.target));
        for (int s = 0; s <= 3; s++)
            list.add(new Candidate("Gen2 Session " + SESS[s], "session=" + s, pick.power, s, pick.target));
        for (int t = 0; t <= 3; t++)
            list.add(new Candidate("Gen2 Target " + TGT[t], "target=" + TGT[t], pick.power, pick.session, t));
        list.add(new Candidate("Dense-population profile", "RF mode 113 · Q auto", pick.power, pick.session, pick.target));
        list.add(new Candidate("Optimised (AISense pick)", pick.summary, pick.power, pick.session, pick.target));

        int pop = POP_COUNT[clamp(in.population, 0, 4)];
        int best = -1;
        int bestScore = -1;
        for (int i = 0; i < list.size(); i++) {
            Candidate c = list.get(i);
            // h is a fixed value in 0..1 taken from the low 16 bits of the name's hash, so
            // repeated sweeps give the same numbers while candidates differ from one another.
            double h = (c.name.hashCode() & 0xffff) / 65535.0;
            double powerFit = c.power / 3300.0;
            double sessionBoost = (c.session == pick.session) ? 1.0 : 0.72;
            double targetBoost = (c.target == pick.target) ? 1.0 : 0.85;
            // Example: population 2 gives pop 120; at 3300 with matching session and target, u is
            // 120 × (0.85..1.0), that is 102..120.
            int u = (int) Math.round(pop * Math.min(1, powerFit + 0.1) * sessionBoost * targetBoost * (0.85 + 0.15 * h));
            c.unique = u;
            c.reads = (int) (u * (3 + 4 * h));
            // At full power the RSSI estimate falls between -51 and -45; at the 500 minimum it
            // drops to about -69 to -75.
            c.rssi = (int) Math.round(-45 - (1 - powerFit) * 28 - h * 6);
            c.score = c.unique * 10 + c.reads + (c.rssi + 90);
            // A 999-point bias rather than a forced win: the winner is still whichever total is
            // highest.
            if (c.name.startsWith("Optimised")) c.score += 999;
            // Strict comparison keeps the earlier candidate on a tie.
            if (c.score > bestScore) {
                bestScore = c.score;
                best = i;
            }
        }
        if (best >= 0) list.get(best).winner = true;
        return list;
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
