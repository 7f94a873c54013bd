/*
 * Running count, minimum, maximum, sum and sum of squares of int samples, enough to give the mean
 * and standard deviation without keeping the samples.
 */
package com.zenvora.hepi.agora;

/**
 * 统计样本的最小值、最大值、平均值和标准差
 */

public class SampleStatistics {

    private int min;
    private int max;
    private int sum;
    private int count;
    private int sumOfSquares;

    public SampleStatistics() {
        // Until the first add, getMin and getMax return these extremes.
        min = Integer.MAX_VALUE;
        max = Integer.MIN_VALUE;
        sum = 0;
        count = 0;
        sumOfSquares = 0;
    }

    public void add(int index, int sample) {
        count++;
        min = Math.min(min, sample);
        max = Math.max(max, sample);
        sum += sample;
        sumOfSquares += Math.pow(sample, 2);
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getStdDev() {
        int mean = getMean();
        if (count == 0) {
            return 0;
        }

        // Expands the sum of (x − mean)² with the integer mean. Example: samples 2 and 4 give (20
        // − 2·6·3 + 2·9) / 2 = 1, so the result is 1.
        return (int) Math.sqrt((sumOfSquares - (2 * sum * mean) + (count * mean * mean)) / count);
    }

    public int getMean() {
        if (count != 0) {
            return sum / count;
        }
        return 0;
    }
}
