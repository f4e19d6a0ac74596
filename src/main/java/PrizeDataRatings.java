/*
 * Computes per-movie rating totals from comma-separated files with Hadoop MapReduce. The mapper
 * takes the second field of each data line as the movie id and the fourth as an integer rating,
 * emitting that rating with a count of one. The combiner folds these into partial SumCount values
 * per key on the map side, and the reducer folds all partials into "sum,count" text per movie.
 */
import java.io.IOException;

import org.apache.hadoop.conf.Configured;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.Reducer;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.util.Tool;
import org.apache.hadoop.util.ToolRunner;

/**
 * Map Reduce job to aggregate the average ratings of a movie
 */

public class PrizeDataRatings extends Configured implements Tool {

    /**
     * ToolRunner moves generic Hadoop options into the configuration, then passes the remaining
     * arguments to run; the job's result becomes the exit code.
     */
    public static void main(final String[] args) throws Exception {
        int res = ToolRunner.run(new PrizeDataRatings(), args);
        System.exit(res);
    }
    @Override
    public int run(String[] args) throws Exception {
        final Job job = Job.getInstance(getConf(), "PrizeDataRatings");
        job.setJarByClass(this.getClass());
        // args[0] is the input path and args[1] the output directory, so at least two arguments
        // are required.
        FileInputFormat.addInputPath(job, new Path(args[0]));
        FileOutputFormat.setOutputPath(job, new Path(args[1]));
        job.setMapperClass(PrizeDataRatingsMapper.class);
        job.setCombinerClass(PrizeDataRatingsCombiner.class);
        job.setReducerClass(PrizeDataRatingsReducer.class);
        job.setOutputKeyClass(Text.class);
        job.setOutputValueClass(SumCount.class);
        return job.waitForCompletion(true) ? 0 : 1;
}

    public static class PrizeDataRatingsMapper extends Mapper<LongWritable, Text, Text, SumCount> {
        private final Text movieId = new Text();
        private final SumCount sumCount = new SumCount();

        @Override
        public void map(LongWritable offset, Text lineText, Context context)
                throws IOException, InterruptedException {
            try {
                // Offset 0 is only the first line of a file, which is treated as a header and
                // skipped.
                if (offset.get() != 0) {
                    String line = lineText.toString();
                    int i = 0;
                    for (String word : line.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)")) {
                        if (i == 1) {
                            movieId.set(word);
                        }
                        if (i == 3) {
                            // A non-integer rating throws here, and the catch below drops the
                            // whole line.
                            sumCount.set(new IntWritable(Integer.parseInt(word)), new IntWritable(1));
                        }
                        i++;
                    }
                    // Only a line that reached field 3 carries its own rating.
                    if (i > 3) {
                        context.write(movieId, sumCount);
                    }
                }
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
    }

    public static class PrizeDataRatingsReducer extends Reducer<Text, SumCount, Text, Text> {
        private Text resultValue = new Text();
        SumCount sum = new SumCount(0,0);

        @Override
        public void reduce(Text key, Iterable<SumCount> values, Context context) throws IOException, InterruptedException {
            // A fresh accumulator per key keeps earlier keys' totals out. Example: values 4/1 and
            // 3/1 give the text 7,2.
            sum = new SumCount(0, 0);
            for (final SumCount val : values) {
                sum.addSumCount(val);
            }
            resultValue.set(sum.getSum().get() +"," + sum.getCount().get());
            context.write(key, resultValue);
        }
    }

    public static class PrizeDataRatingsCombiner extends Reducer<Text, SumCount, Text, SumCount> {
        private final SumCount sum = new SumCount(0,0);
        @Override
        public void reduce(Text key, Iterable<SumCount> values, Context context) throws IOException, InterruptedException {
            // The combiner reuses one object, so it is reset before each key.
            sum.set(new IntWritable(0), new IntWritable(0));
            for (final SumCount val : values) {
                sum.addSumCount(val);
            }
         context.write(key, sum);
        }
    }
}
