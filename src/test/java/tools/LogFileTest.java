package tools;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A part started where there is no bugreport folder still runs, and logs to the error output.
 */
public class LogFileTest
{
  @Test
  public void withNoBugreportFolderTheLogGoesToTheErrorOutput() throws Exception
  {
    File folder = Files.createTempDirectory("xmljava").toFile();
    folder.deleteOnExit();
    Process part = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                                      "xml.DTDTree", new File("src/test/resources/test.dtd").getAbsolutePath(), "doc")
      .directory(folder).redirectErrorStream(true).start();
    String output = new String(part.getInputStream().readAllBytes());
    assertEquals(output, 0, part.waitFor());
    assertTrue(output, output.contains("[p, note]"));
  }
}
