// Build step run by Maven (generate-sources): moves the given AARs from the old support library to
// AndroidX in place, as an Android build with Jetifier does.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

public class Jetify {
    public static void main(String[] aars) throws Exception {
        Processor processor = Processor.Companion.createProcessor(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, "latestReleased", null);
        for (String aar : aars) {
            File in = new File(aar);
            File out = new File(aar + ".jetified");
            processor.transform(Collections.singleton(new FileMapping(in, out)), true);
            Files.move(out.toPath(), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
