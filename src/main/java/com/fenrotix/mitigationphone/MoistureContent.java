package com.fenrotix.mitigationphone;

/**
 * A MOISTURE_CONTENT row's variance for a material and content: Variance is a percentage when
 * VarianceType is "PER", otherwise an amount added to the standard EMC.
 */
public class MoistureContent {

    private double variance;
    private String varianceType;

    public double getVariance() {
        return variance;
    }

    public void setVariance(double variance) {
        this.variance = variance;
    }

    public String getVarianceType() {
        return varianceType;
    }

    public void setVarianceType(String varianceType) {
        this.varianceType = varianceType;
    }
}
