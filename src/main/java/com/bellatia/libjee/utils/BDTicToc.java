package com.bellatia.libjee.utils;

public class BDTicToc {
	
    /** Start time. */
    long t;

    /**
     * Zero constructor.
     */
    public BDTicToc() {
        tic();
    }

    /**
     * Save current time.
     */
    public void tic() {
        t = System.currentTimeMillis();
    }

    /**
     * Returns the time that has elapsed since the [last] tic().
     *
     * @return double time in seconds.
     */
    public double toc() {
        // Wall-clock ms converted to seconds: 1500 ms gives 1.5.
        return (System.currentTimeMillis() - t) / 1000d;
    }

    /**
     * Returns the time that has elapsed since the [last] tic() and resets
     * tic at the current time.
     *
     * @return double time in seconds.
     */
    public double tocTic() {
        // One timestamp serves as both the end of this interval and the start of the next, so no
        // time is lost between them.
        long t2 = System.currentTimeMillis();
        double dt = (t2 - t) / 1000d;
        t = t2;
        return dt;
    }	
}
