// Stand-in for the AWS Android SDK's Region (the S3/Cognito service cannot be reached here).
package com.amazonaws.regions;

/**
 * One AWS region.
 */
public final class Region {

    private final Regions name;

    private Region(Regions name) {
        this.name = name;
    }

    public static Region getRegion(Regions name) {
        return new Region(name);
    }
}
