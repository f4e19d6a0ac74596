/*
 * Carries a running rating total and its count as one Hadoop value, so partial results can be
 * merged with addSumCount and serialized as two ints in a fixed order.
 */
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Writable;

/**
 * A sum of ratings and the number of ratings in it.
 */

public class SumCount implements Writable {
    /**
     * The getters return these live objects, so changing a returned IntWritable changes this
     * SumCount.
     */
    private final IntWritable sum = new IntWritable();
    private final IntWritable count = new IntWritable();

    public SumCount() {
    }

    public SumCount(int sum, int count) {
        this.sum.set(sum);
        this.count.set(count);
    }

    public void set(IntWritable sum, IntWritable count) {
        this.sum.set(sum.get());
        this.count.set(count.get());
    }

    public IntWritable getSum() {
        return sum;
    }

    public IntWritable getCount() {
        return count;
    }

    public void addSumCount(SumCount other) {
        sum.set(sum.get() + other.sum.get());
        count.set(count.get() + other.count.get());
    }

    @Override
    public void write(DataOutput out) throws IOException {
        sum.write(out);
        count.write(out);
    }

    @Override
    public void readFields(DataInput in) throws IOException {
        // Must read sum, then count, matching the order in write; swapping them would exchange the
        // two values.
        sum.readFields(in);
        count.readFields(in);
    }
}
