package org.galvalor.stark.interstitial.comb;

/**
 * The stage a strategy load has reached, for stats.
 */
public class StrategyStatsEntry {
    /**
     * Stays at stage 0 until setStage is called.
     */
    private int stage;

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }
}
