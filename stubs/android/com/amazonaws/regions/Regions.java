// Stand-in for the AWS Android SDK's Regions (the S3/Cognito service cannot be reached here).
package com.amazonaws.regions;

/**
 * AWS regions, by name.
 */
public enum Regions {
    AP_SOUTHEAST_1
}
