package com.hj.doctor.recognizePlant.bean;

/**
 * One candidate of a recognition result. Gson fills the fields from the service's JSON keys.
 */
public class HblFlowerInfo {
    // "非植物" (not a plant) when the photo shows no plant.
    private String name;
    private String description;
    // Confidence from 0 to 1.
    private double score;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getScore() {
        return score;
    }
}
