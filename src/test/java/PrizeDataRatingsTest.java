/*
 * Runs PrizeDataRatings end to end on two small CSV files in a temporary folder and checks the
 * single reducer output file against an exact string.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.hadoop.util.ToolRunner;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrizeDataRatingsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sumsRatingsPerKeyAcrossFiles() throws Exception {
        File input = tmp.newFolder("input");
        // The header, the rating x, the short row and the empty rating are all absent from the
        // expected result.
        write(new File(input, "a.csv"), "id,movie,user,rating\n1,10,u1,4\n2,\"20,b\",u2,3\n3,30,u3,x\n");
        write(new File(input, "b.csv"), "id,movie,user,rating\n4,10,u4,5\n5,40\n6,50,u6,\n");
        File output = new File(tmp.getRoot(), "output");

        assertEquals(0, ToolRunner.run(new PrizeDataRatings(),
                new String[] {input.getPath(), output.getPath()}));
        String result = new String(Files.readAllBytes(new File(output, "part-r-00000").toPath()),
                StandardCharsets.UTF_8);
        // Movie 10 adds 4 and 5 from both files into 9,2, and the quoted key keeps its quotes and
        // sorts first because a quote character precedes digits.
        assertEquals("\"20,b\"\t3,1\n10\t9,2\n", result);
    }

    private static void write(File file, String content) throws Exception {
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
