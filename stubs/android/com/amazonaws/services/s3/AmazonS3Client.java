// Stand-in for the AWS Android SDK's AmazonS3Client (the S3/Cognito service cannot be reached here).
package com.amazonaws.services.s3;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;

/**
 * An S3 client with its credentials and region. The stand-in TransferUtility addresses a bucket
 * as a web host ("http://" + bucket + "/" + key), as S3's website hosting does.
 */
public class AmazonS3Client implements AmazonS3 {

    private final AWSCredentialsProvider credentials;
    private Region region;

    public AmazonS3Client(AWSCredentialsProvider credentials) {
        this.credentials = credentials;
    }

    public void setRegion(Region region) {
        this.region = region;
    }
}
