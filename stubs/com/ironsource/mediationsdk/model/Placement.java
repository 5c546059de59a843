// Stand-in for the IronSource SDK, which no registry here serves: a placement with the reward that
// is set up for it on the network's side.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getRewardName() {
        return "Virtual Item";
    }

    public int getRewardAmount() {
        return 1;
    }

    @Override
    public String toString() {
        return placementName;
    }
}
