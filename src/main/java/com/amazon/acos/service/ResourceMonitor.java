/*
 * Runs a background thread that loads a configuration file and then, on a fixed poll interval,
 * samples per-process CPU and memory from the proc filesystem, battery readings and several
 * temperature files, writing findings to the "metrics.resmon" log tag. The constructor starts
 * MonitorThread, whose run method calls init once and then loops: sleep, scan processes if init
 * succeeded, check the battery if a battery path was configured, then check temperatures. init
 * fills the shared helper, sleepInterval and the foreground and background Limits that StatParser
 * reads. StatParser keeps a bounded cache of each process's previous CPU totals, so every poll can
 * compute a recent CPU percentage. The battery and temperature checks remember what they last
 * logged and log again only on a change.
 */
package com.amazon.acos.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Binder;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import com.amazon.acos.util.ServiceConfigHelper;
import com.android.internal.util.CharSequences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the Context used to reach the ActivityManager, and getSystemServiceName returns SERVICE.
 */
public class ResourceMonitor extends Binder {
    public static final String SERVICE = "resourcemonitor";
    static final String TAG = "ResourceMonitor";
    static final boolean DEBUG = false;
 
    Context serviceContext;
    long sleepInterval;

    /**
     * Access-ordered LinkedHashMap (third argument true), so get moves an entry to the young end
     * and removeEldestEntry drops the least recently used entry once more than 512 are held. An
     * evicted process loses its history, so its next sample reports a recent CPU figure of 0.
     */
    Map<CacheKey, CacheItem> statHistoryCache = new LinkedHashMap<CacheKey, CacheItem>(512, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<CacheKey, CacheItem> eldest) {
            return size() > CACHE_MAX_ENTRIES;
        }
    };
    /**
     * Replaced on every checkProcesses call and holds only foreground pids; StatParser.parse reads
     * it to choose between foregroundLimits and backgroundLimits.
     */
    SparseArray<RunningAppProcessInfo> statProcessMap;
    static final int CACHE_MAX_ENTRIES = 512;
    // field layout of /proc/<pid>/stat; trailing comments give the output slot
    static final int[] PROCESS_STATS_FORMAT = new int[] {
            32,
            4640,               // 0: name
            32,
            32,
            32,
            32,
            32,
            32,
            32,
            32,
            32,
            32,
            32,
            8224,               // 1: utime
            8224,               // 2: stime
            32,
            32,
            32,
            32,
            32,
            32,
            8224,               // 3: starttime
            32,
            8224,               // 4: rss
    };

    /**
     * Default config path; init uses the "resmon.config" system property instead when it is set.
     */
    static final String PROPERTIES_FILE = "/etc/resmon.conf";
    static final String PROP_POLL_INTERVAL = "POLL_INTERVAL";

    private ServiceConfigHelper helper;
    
    /**
     * Both are built by init and dereferenced by StatParser.parse, so parse may only run after
     * init has succeeded, which MonitorThread enforces through initOK.
     */
    Limits foregroundLimits;
    Limits backgroundLimits;

    /**
     * Root scanned for numeric pid directories; the "resmon.proc" system property can point it
     * elsewhere.
     */
    private File mProcFile = new File(System.getProperty("resmon.proc", "/proc"));
    private StatParser mStatParser = new StatParser();
    BatteryParser batteryParser = new BatteryParser();
    SystemTemperatures systemTemperatures = new SystemTemperatures();
    
    /**
     * init runs on the new thread, not here, so helper, the limits and sleepInterval are set some
     * time after the constructor returns.
     */
    public ResourceMonitor(Context context) {
        serviceContext = context;

        Log.i(TAG, "ResourceMonitor is being created.");

        new MonitorThread().start();
    }

    public static String getSystemServiceName() {
        return SERVICE;
    }

    /**
     * Wraps a CharSequence so the cache can be probed with a reused StringBuilder without making a
     * String. equals compares content through CharSequences.equals, and hashCode is built from the
     * characters alone, so a builder and a String with the same text hash alike. Keys stored in
     * the map must not change afterwards, which is why parse stores a String copy.
     */
    static class CacheKey{
        CharSequence key;
        public CacheKey(CharSequence key) {
            this.key = key;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CacheKey)) {
                return false;
            }
            return  CharSequences.equals(key, ((CacheKey)o).key);
        }

        @Override
        public int hashCode() {
            // Worked example for "1a": h = 0*17 + 49 = 49, then 49*17 + 97 = 930.
            int h = 0;
            int len = key.length();
            for (int i = 0; i < len; i++) {
                h = h * 17 + key.charAt(i);
            }
            return h;
        }
    }

    /**
     * parse stores the last cumulative CPU seconds in scheduledTime and the last process run time
     * in seconds in executionTime.
     */
    static class CacheItem{
        long scheduledTime;
        long executionTime;
    }

    
    /**
     * Reuses its builders and arrays on every call, so it holds no per-call state and is only
     * driven from the monitor thread.
     */
    class StatParser{
        static final int PAGE_SIZE = 4096;
        /**
         * utime, stime and starttime are read in clock ticks; dividing by this assumed rate of 100
         * per second turns them into whole seconds.
         */
        static final int SYSTEM_CLK_TCK = 100;
        
        final StringBuilder logText = new StringBuilder(128);
        final StringBuilder sbCacheKey = new StringBuilder(128);
        final CacheKey cacheKey = new CacheKey(sbCacheKey);
        /**
         * Five slots each, matching the five output slots named in PROCESS_STATS_FORMAT: the name
         * goes to the String array, the numbers go to the long array.
         */
        final String[] procStatsString = new String[5];
        final long[] procStats = new long[5];

        void parse(int pid, String path){
            // On a false result the process is skipped entirely, with no cache update and no log.
            if(!Process.readProcFile(path, PROCESS_STATS_FORMAT, procStatsString, procStats, null)){
                return;
            }
            
            String pname = procStatsString[0];
            long ut = procStats[1];
            long st = procStats[2];
            long starttime = procStats[3];
            long rss = procStats[4];
            
            long cpul = 0;
            long cpur = 0;
            
            // calculate cumulative usage
            long stat_time = (ut + st) /SYSTEM_CLK_TCK;
            
            long curr_time = SystemClock.uptimeMillis();
            long process_time =  starttime/SYSTEM_CLK_TCK;
            // Worked example: uptime 125000 ms gives 125 s, starttime 2000 ticks gives 20 s, so
            // run_time is 105; with utime plus stime of 2100 ticks, stat_time is 21.
            long run_time = (curr_time/1000 - process_time);
            
            if(run_time < 0) run_time = 0; // trap < 1 sec
            
            // Lifetime average CPU percentage with integer division: 21 * 100 / 105 = 20. A
            // process under one second old gets 0 instead of a division by zero.
            cpul = (run_time > 0)? (stat_time * 100)/ run_time : 0; // trap < 1 sec

            // record memory  
            long rssKB = ((long)PAGE_SIZE * rss)/1024;

            // PSS is only read when at least one of the two limit sets enforces it; otherwise it
            // stays 0, both in the check and in the logged line.
            long pssKB = 0; // set to zero unless enforcing pss limits
            if(foregroundLimits.pss > 0 || backgroundLimits.pss >0){
                // The result is divided by 1024 so it lands in the same units as rssKB; Limits
                // also scales its configured figures by 1024.
                pssKB = Process.getPss(pid) / 1024;
            };

            // check for previous execution record
            sbCacheKey.setLength(0);
            // Key is the pid followed by the name, for example 123 and "foo" give "123foo", so a
            // pid reused by a differently named process starts fresh history.
            sbCacheKey.append(pid);
            sbCacheKey.append(pname);
            // Looks up through the shared cacheKey that wraps sbCacheKey, and the hit also marks
            // the entry as recently used.
            CacheItem histItem = statHistoryCache.get(cacheKey);

            if(histItem != null) {
                // Recent CPU percentage since the previous poll: with a previous 21 s and 105 s
                // and now 24 s and 115 s, burst 3 and delta 10 give 30. Because both are whole
                // seconds, less than a second of new CPU time yields 0.
                long burst_time = stat_time - histItem.scheduledTime;
                long run_delta = run_time - histItem.executionTime;
                if(burst_time > 0 && run_delta > 0){
                    cpur = (burst_time * 100)/run_delta;
                }

            }
            else { // new entry
                histItem = new CacheItem();
                // Stores a String copy because sbCacheKey is rewritten on the next call and would
                // corrupt the map's key.
                statHistoryCache.put(new CacheKey(sbCacheKey.toString()), histItem );
            }
            // Updated after the comparison so the next poll measures from this sample.
            histItem.executionTime = run_time;
            histItem.scheduledTime = stat_time;

            RunningAppProcessInfo ai = statProcessMap.get(pid);

            
            // A pid counts as foreground only if checkProcesses saw it with IMPORTANCE_FOREGROUND
            // in this cycle.
            boolean state = ai != null;
            Limits lim = state? foregroundLimits : backgroundLimits;
            
            // Each limit applies only when positive; the default of -1 disables it. A line is
            // logged when any single enabled limit is exceeded.
            if(
                (lim.cpul > 0 && cpul > lim.cpul)  ||
                (lim.cpur > 0 && cpur > lim.cpur)  ||
                (lim.rss > 0 && rssKB > lim.rss)  ||
                (lim.pss > 0 && pssKB > lim.pss)){
                // Builds a line like
                // "limit:def:state=fg,name=...,pid=...,et=...,st=...,cpul=...,cpur=...,rss=...,pss=...:".
                logText.setLength(0);
                logText.append("limit:");
                logText.append("def:");
                logText.append("state=");
                logText.append(state? "fg" : "bg");
                logText.append(",name=");
                logText.append(pname);
                logText.append(",pid=");
                logText.append(pid);
                logText.append(",et=");
                logText.append(run_time);
                logText.append(",st=");
                logText.append(stat_time);
                logText.append(",cpul=");
                logText.append(cpul);
                logText.append(",cpur=");
                logText.append(cpur);
                logText.append(",rss=");
                logText.append(rssKB);
                logText.append(",pss=");
                logText.append(pssKB);

                logText.append(":");
                Log.i("metrics.resmon", logText.toString());
            }
        }
    }

    /**
     * Reads single-line values from files in the configured battery directory and folds them into
     * one "batt:" log line per poll.
     */
    class BatteryParser{
        static final String PROP_DEV_BATTERY = "DEV_BATTERY";
        static final String PROP_DEV_BATT_NTC_THRM = "DEV_BATT_NTC_THRM";
        static final String PROP_DEV_CHRG_NTC_THRM = "DEV_CHRG_NTC_THRM";

        static final String B_CAPACITY = "capacity";
        static final String B_CURRENT_NOW = "current_now";
        static final String B_TEMP = "temp";
        static final String B_VOLTAGE_NOW = "voltage_now";
        static final int LEVEL_LOW = 20;
        static final int LEVEL_CRITICAL = 10;

        /**
         * Concatenated directly in front of relative entry names, so the configured value must
         * already end with a path separator. MonitorThread skips battery checks while it is null.
         */
        String DEV_BATTERY = null;
        String DEV_BATT_NTC_THRM = null;
        String DEV_CHRG_NTC_THRM = null;

        /**
         * Recreated by each checkBattery call; itemLogged decides whether a comma goes in before
         * the next labelled value.
         */
        StringBuilder logText;
        String prevLogString = "";
        boolean itemLogged;

        /**
         * Must run after ResourceMonitor.init has set helper; with no helper every path stays
         * null.
         */
        void init() {
            if (helper != null) {
                DEV_BATTERY = helper.getProperty(PROP_DEV_BATTERY);
                DEV_BATT_NTC_THRM = helper.getProperty(PROP_DEV_BATT_NTC_THRM);
                DEV_CHRG_NTC_THRM = helper.getProperty(PROP_DEV_CHRG_NTC_THRM);
            }
        }

        void logEntry(String entryName, String logString){
            logEntry(entryName, logString, 0, false);
        }
        void logEntry(String entryName, String logString, int prefixLength){
            logEntry(entryName, logString, prefixLength, false);
        }
        int logEntryRet(String entryName, String logString){
            return logEntry(entryName, logString, 0, true);
        }
        int getEntryRet(String entryName, int prefixLength){
            return logEntry(entryName, null, prefixLength, true);
        }
        /**
         * Names not starting with '/' are resolved under DEV_BATTERY. Reads only the first line
         * and drops its last prefixLength characters: "3850123" with 4 gives "385". The label goes
         * in only when something remains after the cut. Returns Integer.MIN_VALUE when retInt is
         * false, the file is missing or empty, the value is too short, or it is not an integer.
         */
        int logEntry(String entryName, String logString, int prefixLength, boolean retInt) {
            BufferedReader buf = null;
            String val;
            int result = Integer.MIN_VALUE;

            try {
                if (entryName.charAt(0) != '/') {
                    entryName = new StringBuilder(DEV_BATTERY).append(entryName).toString();
                }
                buf = new BufferedReader(new FileReader(entryName));
                val = buf.readLine();
                if (val != null) {
                    // A line with exactly prefixLength characters or fewer produces nothing, not
                    // even the label.
                    int entryLength = val.length() - prefixLength;
                    if(entryLength > 0) {
                        if (logString != null) {
                            if(itemLogged){
                                logText.append(",");
                            }
                            else {
                                itemLogged = true;
                            }
                            logText.append(logString);
                        }

                        val = val.substring(0, entryLength);
                        if (retInt) {
                            result = Integer.parseInt(val);
                        }
                        if (logString != null) {
                            logText.append(val);
                        }
                    }
                }
            } catch (IOException e) {
            } catch (NumberFormatException  e) {
            }
            finally {
                if (buf != null)
                    try { buf.close(); } catch (IOException e) {}
            }
            return result;
        }

        /**
         * Always starts with a fresh builder, so each poll produces one complete "batt:def:..."
         * line.
         */
        void checkBattery(){
            logText = new StringBuilder(64);
            itemLogged = false;
            logText.append("batt:");
            logText.append("def:");
            int cap = logEntryRet(B_CAPACITY, "cap=");

            // microvolts with the last four digits cut, padded below to millivolts
            int lenBeforeVoltage = logText.length();
            logEntry(B_VOLTAGE_NOW, "mv=", 4);

            // The zero is appended only if a voltage value was written, detected by the builder
            // having grown: "3850123" becomes "385" and then "mv=3850".
            if (logText.length() > lenBeforeVoltage) {
                logText.append("0");
            }

            // Reads current with its last three digits cut and no label, so the label can depend
            // on the sign: "-512345" becomes -512 and is logged as ",draw=512".
            int curr = getEntryRet(B_CURRENT_NOW, 3);
            if(curr != Integer.MIN_VALUE){
                logText.append((curr < 0)?",draw=":",charge=");
                logText.append(Math.abs(curr));
            }

            // temperature reported in tenths of degree Centigrade (299 = 29.9) by driver
            logEntry(B_TEMP, "temp_g=", 1);

            // These paths come from the config and are used as given when they start with '/';
            // each drops its last three characters.
            if(DEV_BATT_NTC_THRM != null){
                logEntry(DEV_BATT_NTC_THRM, "temp_t=", 3);
            }

            if(DEV_CHRG_NTC_THRM != null){
                logEntry(DEV_CHRG_NTC_THRM, "temp_chrg=", 3);
            }
            // Skipped when capacity could not be read (MIN_VALUE). A value of 9 gives critical, 15
            // gives low, and 20 or more gives ok.
            if(cap >= 0){
                if(cap < LEVEL_CRITICAL)
                    logText.append(",critical=1");
                else if(cap < LEVEL_LOW)
                    logText.append(",low=1");
                else
                    logText.append(",ok=1");
            }

            logText.append(":");

            String s = logText.toString();
            // prevLogString starts empty, so the first line is always logged; identical lines
            // after that are suppressed.
            if(s.compareTo(prevLogString) != 0){
                prevLogString = s;
                Log.i("metrics.resmon", s);
            }
        }
    }

    /**
     * Each sensor path comes from the config, and a null path turns that sensor's check off.
     */
    class SystemTemperatures{
        static final String PROP_PCB_TEMP = "PCB_TEMP";
        static final String PROP_ONDIE_TEMP = "ONDIE_TEMP";
        static final String PROP_HOTSPOT_TEMP = "HOTSPOT_TEMP";
        static final String PROP_BG_TEMP_MIN = "BG_TEMP_MIN";
        static final String PROP_BG_TEMP_MAX = "BG_TEMP_MAX";
        static final String PROP_EMIF_TEMP_BASE = "EMIF_TEMP_BASE";

        String PCB_TEMP = null;
        /**
         * Starting at -1 means the first reading is logged only if it lies at least 1000 away from
         * -1.
         */
        int prevPCBTemperature = -1;

        String ONDIE_TEMP = null;
        int prevOnDieTemperature = -1;

        String HOTSPOT_TEMP = null;
        int prevHotSpotTemperature = -1;

        String BG_TEMP_MIN = null;
        String BG_TEMP_MAX = null;
        String prevBGMaxTemperature = "";

        String EMIF_TEMP_BASE = null;
        String prevEMIFTemperature = "";

        void init() {
            if (helper != null) {
                PCB_TEMP = helper.getProperty(PROP_PCB_TEMP);
                ONDIE_TEMP = helper.getProperty(PROP_ONDIE_TEMP);
                HOTSPOT_TEMP = helper.getProperty(PROP_HOTSPOT_TEMP);
                BG_TEMP_MIN = helper.getProperty(PROP_BG_TEMP_MIN);
                BG_TEMP_MAX = helper.getProperty(PROP_BG_TEMP_MAX);
                EMIF_TEMP_BASE = helper.getProperty(PROP_EMIF_TEMP_BASE);
            }
        }

        /**
         * Logs a "bgtemp" line only when the text of the max file changes, then reads the min file
         * and reports both values together.
         */
        void checkBGTemperature(){
            BufferedReader buf = null;
            String val;
            StringBuilder sb;

            try {
                if(BG_TEMP_MIN != null && BG_TEMP_MAX != null){

                    try {
                        buf = new BufferedReader(new FileReader(BG_TEMP_MAX));
                        val = buf.readLine();
                        // Compared as text, so any change in formatting also counts as a change.
                        if(val != null && prevBGMaxTemperature.compareTo(val) != 0){
                        	prevBGMaxTemperature = val;
                        	// The max reader is closed before buf is reused for the min file, so
                        	// only the min reader is left for the finally blocks.
                        	buf.close();

	                        buf = new BufferedReader(new FileReader(BG_TEMP_MIN));
	                        val = buf.readLine();
	                        if(val != null){
	                            sb = new StringBuilder(64); //"bgtemp:def:min=-2.0,max=42.0:";
	                            sb.append("bgtemp:def:min=");
	                            sb.append(val);
	                            sb.append(",max=");
	                            sb.append(prevBGMaxTemperature);
	                            sb.append(":");
	                            Log.i("metrics.resmon", sb.toString());
	                        }
                        }
                    } catch (Exception e) {
                    } finally {
                        if (buf != null)
                            try { buf.close(); } catch (IOException e) {}
                    }
                }
            }
            finally {
                if (buf != null)
                    try { buf.close(); } catch (IOException e) {}
            }
        }

        //  temperature reported in Centigrade scaled by 1000
        void checkHotSpotTemperature(){
            BufferedReader buf = null;
            String val;

            if(HOTSPOT_TEMP != null){
                try {
                    buf = new BufferedReader(new FileReader(HOTSPOT_TEMP));
                    val = buf.readLine();
                    if(val != null){
                        // A non-numeric value throws and is swallowed by the catch below, so
                        // nothing is logged and the baseline stays the same.
                        int tmp = Integer.parseInt(val);
                        // Measured against the last logged value, not the last reading: from
                        // 45000, a reading of 45800 is silent, but 46000 logs and becomes the new
                        // baseline, so slow drift is still reported.
                        if(Math.abs(tmp - prevHotSpotTemperature) >= 1000){ // 1 deg C
                        	prevHotSpotTemperature = tmp;
                            Log.i("metrics.resmon", new StringBuilder(32).append("hotspottemp:def:temp=")
                                    .append(prevHotSpotTemperature)
                                    .append(":")
                                    .toString());
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (buf != null)
                        try { buf.close(); } catch (IOException e) {}
                }
            }
        }

        //  temperature reported in Centigrade scaled by 1000
        void checkOnDieTemperature(){
            BufferedReader buf = null;
            String val;

            if(ONDIE_TEMP != null){
                try {
                    buf = new BufferedReader(new FileReader(ONDIE_TEMP));
                    val = buf.readLine();
                    if(val != null){
                        int tmp = Integer.parseInt(val);
                        // Same rule as the hotspot check: a change of at least 1000 from the last
                        // logged reading logs and resets the baseline.
                        if(Math.abs(tmp - prevOnDieTemperature) >= 1000){ // 1 deg C
                        	prevOnDieTemperature = tmp;
                            Log.i("metrics.resmon", new StringBuilder(32).append("ondietemp:def:temp=")
                                    .append(prevOnDieTemperature)
                                    .append(":")
                                    .toString());
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (buf != null)
                        try { buf.close(); } catch (IOException e) {}
                }
            }
        }

        //  temperature reported in Centigrade scaled by 1000
        void checkPCBTemperature(){
            BufferedReader buf = null;
            String val;

            if(PCB_TEMP != null){
                try {
                    buf = new BufferedReader(new FileReader(PCB_TEMP));
                    val = buf.readLine();
                    if(val != null){
                        int tmp = Integer.parseInt(val);
                        // Same rule again: a change of at least 1000 from the last logged PCB
                        // reading logs and resets the baseline.
                        if(Math.abs(tmp - prevPCBTemperature) >= 1000){ // 1 deg C
                        	prevPCBTemperature = tmp;
                            Log.i("metrics.resmon", new StringBuilder(32).append("pcbtemp:def:temp=")
                                    .append(prevPCBTemperature)
                                    .append(":")
                                    .toString());
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (buf != null)
                        try { buf.close(); } catch (IOException e) {}
                }
            }
        }
        /**
         * Reads EMIF_TEMP_BASE + idx + "/temperature" and appends, for example, "emif_0=value". If
         * the base is null or the read fails, nothing is appended.
         */
        void checkEMIFTemperature(StringBuffer logText, int idx){
            BufferedReader buf = null;
            String val;

            if(EMIF_TEMP_BASE != null){
                StringBuffer path = new StringBuffer(64);
                path.append(EMIF_TEMP_BASE);
                path.append(idx);
                path.append("/temperature");

                try {
                    buf = new BufferedReader(new FileReader(path.toString()));
					val = buf.readLine();
                    if(val != null){
                        logText.append("emif_");
                        logText.append(idx);
                        logText.append("=");
                        logText.append(val);
                    }
                } catch (Exception e) {
                } finally {
                    if (buf != null)
                        try { buf.close(); } catch (IOException e) {}
                }
            }
        }
        /**
         * Yields "emiftemp:def:emif_0=...,emif_1=...:". The comma is always written, so with no
         * base configured the line is "emiftemp:def:,:", which is logged once and then suppressed
         * as unchanged.
         */
        void checkEMIFTemperatures(){
            StringBuffer logText = new StringBuffer(64);
            logText.append("emiftemp:def:");
            checkEMIFTemperature(logText, 0);
            logText.append(",");
            checkEMIFTemperature(logText, 1);
            logText.append(":");
            String s = logText.toString();
            if(s.compareTo(prevEMIFTemperature) != 0){
                prevEMIFTemperature = s;
                Log.i("metrics.resmon", s);
            }
        }
    }
    
    /**
     * Four thresholds read from properties prefixed "F_" or "B_"; a value of -1 (the default)
     * leaves that check disabled.
     */
    class Limits{
        static final String PROP_CPUL_LIMIT = "CPUL_LIMIT";
        static final String PROP_CPUR_LIMIT = "CPUR_LIMIT";
        static final String PROP_RSS_LIMIT = "RSS_LIMIT";
        static final String PROP_PSS_LIMIT = "PSS_LIMIT";
        

        long cpul = -1;
        long cpur = -1;
        long rss = -1;
        long pss = -1;

        /**
         * state true builds the foreground set. A non-numeric value is logged and the
         * NumberFormatException is rethrown, which makes init return false.
         */
        Limits(boolean state, StringBuilder sb){
// get process resource limits
            String pfx = state? "F_" : "B_";
            String prop;

            if (helper != null) {
                prop = helper.getProperty(new StringBuilder(pfx).append(PROP_CPUL_LIMIT).toString());
                if(prop != null){
                    try {
                        cpul = Integer.parseInt(prop);
                    } catch (NumberFormatException ex) {
                        Log.e(TAG, "invalid value for CPUL limit"); 
                        throw ex;
                    }
                }

                prop = helper.getProperty(new StringBuilder(pfx).append(PROP_CPUR_LIMIT).toString());
                if(prop != null){
                    try {
                        cpur = Integer.parseInt(prop);
                    } catch (NumberFormatException ex) {
                        Log.e(TAG, "invalid value for CPUR limit"); 
                        throw ex;
                    }
                }

                prop = helper.getProperty(new StringBuilder(pfx).append(PROP_RSS_LIMIT).toString());
                if(prop != null){
                    try {
                        rss = Integer.parseInt(prop);
                    } catch (NumberFormatException ex) {
                        Log.e(TAG, "invalid value for RSS limit"); 
                        throw ex;
                    }
                }

                prop = helper.getProperty(new StringBuilder(pfx).append(PROP_PSS_LIMIT).toString());
                if(prop != null){
                    try {
                        pss = Integer.parseInt(prop);
                    } catch (NumberFormatException ex) {
                        Log.e(TAG, "invalid value for PSS limit"); 
                        throw ex;
                    }
                }

                // Appends each enabled limit as it was configured, for example ",f_cpul=50", to
                // the init summary line.
                pfx = state? ",f_" : ",b_";
                if(cpul > 0){
                    sb.append(pfx);
                    sb.append("cpul=");
                    sb.append(cpul);
                }
                if(cpur > 0){
                    sb.append(pfx);
                    sb.append("cpur=");
                    sb.append(cpur);
                }
                if(rss > 0){
                    sb.append(pfx);
                    sb.append("rss=");
                    sb.append(rss);
                    // Scaled only after being logged, so that a configured 100 becomes 102400 and
                    // is compared against rssKB.
                    rss *= 1024;
                }

                if(pss > 0){
                    sb.append(pfx);
                    sb.append("pss=");
                    sb.append(pss);
                    // Scaled the same way as rss so that it compares against pssKB.
                    pss *= 1024;
                }
            }
        }
    }

    /**
     * Must rebuild the foreground map before scanning, so that every parse call in this pass
     * classifies pids against the current foreground set.
     */
    void checkProcesses(){
        // cache statistics from activity  manager, includes foreground processes only
        statProcessMap = new SparseArray<RunningAppProcessInfo>();
        ActivityManager mgr = (ActivityManager) serviceContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> apinfos = mgr.getRunningAppProcesses();
        for(RunningAppProcessInfo ai : apinfos){
            if(ai.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    statProcessMap.put(ai.pid, ai);
            }
        }                

        // process statistics resulting from scan of /proc
        String[] files = mProcFile.list();
        // File.list returns null when the directory can't be read, in which case the scan is
        // skipped.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                String file = files[i];
                // Only names starting with a digit are tried as pids, so entries such as "self"
                // are skipped; a name like "12ab" fails the parse and is logged.
                if (file.charAt(0) >= '0' && file.charAt(0) <= '9') {
                    try {
                        int pid = Integer.parseInt(file);
                        // The stat path is built from mProcFile, so it follows the "resmon.proc"
                        // override.
                        String pname = mProcFile + "/" + file + "/stat";
                        mStatParser.parse(pid, pname);
                     } catch (NumberFormatException e) {
                        Log.e(TAG, "Proc '"+ file +"' not a pid!?!"); 
                     }
                }
            }
        }

    }

    void checkBattery() {
        batteryParser.checkBattery();
    }

    /**
     * Runs the on-die, PCB, hotspot and EMIF checks in turn; each one does nothing when its path
     * is not configured.
     */
    void checkTemperatures(){
        systemTemperatures.checkOnDieTemperature();
        systemTemperatures.checkPCBTemperature();
        systemTemperatures.checkHotSpotTemperature();
        systemTemperatures.checkEMIFTemperatures();
    }

    /**
     * Returns false when the config does not load, the poll interval is missing or non-numeric, or
     * a limit value is invalid. Synchronizes on the helper instance while it loads and reads the
     * config.
     */
    boolean init() {
// load service configuration
        boolean retval = true;
        helper = ServiceConfigHelper.getInstance();

        synchronized (helper) {
            if (! helper.loadConfig(System.getProperty("resmon.config", PROPERTIES_FILE))) {
                retval = false;
            }
            else {
                String prop = helper.getProperty(PROP_POLL_INTERVAL);
                if (prop == null) {
                    Log.e(TAG, "polling interval not found"); 
                    retval = false;
                }
                else {
                    try {
                        // The interval is read in seconds; after logging it as "poll=30", for
                        // example, it is multiplied to 30000 ms for Thread.sleep.
                        sleepInterval = Integer.parseInt(prop);
                    } catch (NumberFormatException ex) {
                        Log.e(TAG, "invalid polling interval");
                        return false; 
                    }

                    // Reached only with a valid poll interval. An earlier failure leaves the
                    // battery path null, so the loop logs "battery path not found" on every cycle.
                    batteryParser.init();
                    systemTemperatures.init();
                    StringBuilder sb = new StringBuilder();
                    sb.append("init:");
                    sb.append("def:");
                    sb.append("poll=");
                    sb.append(sleepInterval);
                    sleepInterval *= 1000;
                    
                    try {
                        foregroundLimits = new Limits(true, sb);
                        backgroundLimits = new Limits(false, sb);
                    } catch(Exception ex) {
                        return false;
                    }
                    // The finished line looks like
                    // "init:def:poll=30,f_cpul=50,b_rss=200:settings".
                    sb.append(":settings");
                
                    Log.i("metrics.resmon", sb.toString());
                }
            }
        }
        return retval;
    }
    
    private class MonitorThread extends Thread {
        public MonitorThread() {
            super();
            setName(TAG);
        }
        public void run() {
        	
        	// Runs once on this thread; its result decides whether processes are scanned, while
        	// the battery and temperature checks run either way.
        	boolean initOK = init();

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        	 
            while (true) {
                try {
                    // The loop sleeps before sampling, so the first samples arrive one interval
                    // after the thread starts.
                    Thread.sleep(sleepInterval);
                } catch (InterruptedException e) {
                   // An interrupt ends the loop and with it the thread.
                   break;
                }

                // Gated because parse dereferences the Limits objects and statHistoryCache, which
                // are only ready after a successful init.
                if (initOK) checkProcesses();

                if(batteryParser.DEV_BATTERY != null){
                    checkBattery();
                }
                else {
                    Log.e(TAG, "battery path not found"); 
                }

                checkTemperatures();
            }
        }
    }
}
