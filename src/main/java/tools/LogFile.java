/*
 * Keeps one process-wide log stream, opened on first use, and each print, println and write call
 * adds an entry to it. Every entry method calls init while the stream is still null, prefixes the
 * entry with the milliseconds elapsed since init, and flushes so the entry reaches the stream
 * before returning. All methods are synchronized on the class, so one call's prefix and message
 * never interleave with another thread's. flush, close and checkError use the stream as it stands
 * and need init or an entry method to have run first.
 */
package tools;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

public class LogFile
{
  /**
   * This stays null until init runs. Every print and write method opens the file lazily when
   * it finds null here; where the file can't be opened, the log goes to System.err.
   */
  static PrintStream logfile = null;
  /**
   * Start time in milliseconds taken by init; entry methods subtract it from the current time to
   * form their prefix.
   */
  static long profile;

  public synchronized static void init()
  {
    try{
        // Once the stream exists a further call does nothing, so the start time and file name stay
        // those of the first call.
        if (logfile == null)
            {
          Calendar calendar = Calendar.getInstance();
          // Parts are unpadded and Calendar.MONTH counts from zero, so 5 March at 09:07:03.042
          // yields 5_2_<year>_9_7_3_42.
          String sdate = calendar.get(Calendar.DAY_OF_MONTH) + "_"
            + calendar.get(Calendar.MONTH) + "_"
            + calendar.get(Calendar.YEAR) + "_"
            + calendar.get(Calendar.HOUR_OF_DAY) + "_"
            + calendar.get(Calendar.MINUTE) + "_"
            + calendar.get(Calendar.SECOND) + "_"
            + calendar.get(Calendar.MILLISECOND);
          profile = System.currentTimeMillis();
          // The path is relative to the working directory and the bugreport directory is not
          // created here; if it is absent, opening fails and the catch takes over.
          String strfile = new String("bugreport" + System.getProperty("file.separator") + "xmljava_" + sdate
                          + ".log");
          // If the file cannot be opened, the catch below reports it to System.err and logs there.
          FileOutputStream file = new FileOutputStream(strfile);
          logfile = new PrintStream(file);
            }
    }
    catch(Exception error)
      {
    System.err.println(error);
    // The field is now non-null, so later entries never retry opening the file.
    logfile = System.err;
      }
  }

  /**
   * No init here: before any init or entry call the field is null and this throws
   * NullPointerException, as do flush and close.
   */
  public synchronized static boolean checkError()
  {
    return logfile.checkError(); }

  public synchronized static void close()
  {
    flush();
    // The field keeps the closed stream, so later entries do not reopen a file; PrintStream
    // absorbs the failed writes and checkError then reports true.
    logfile.close();
  }

  public synchronized static void flush()
  {
    logfile.flush();
  }

  public synchronized static void print(boolean mess)
  {
    if (logfile == null) init();
    // The elapsed count is printed with no separator, so "start" logged 250 ms after init appears
    // as 250start.
    logfile.print(System.currentTimeMillis() - profile);
    logfile.print(mess);
    logfile.flush();
  }

  public synchronized static void print(char mess)
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    logfile.print(mess);
    logfile.flush();
  }

  public synchronized static void print(char[] mess)
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    // PrintStream.print(char[]) throws NullPointerException on a null array, while the Object and
    // String versions print "null".
    logfile.print(mess);
    logfile.flush();
  }

  public synchronized static void print(double mess)
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    logfile.print(mess);
    logfile.flush();
  }

  public synchronized static void print(float mess)
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    logfile.print(mess);
    logfile.flush();
  }

  public synchronized static void print(int mess)
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    logfile.print(mess);
    logfile.flush();
  }

  public synchronized static void print(long mess)
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    logfile.print(mess);
    logfile.flush();
  }

  public synchronized static void print(Object mess)
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    logfile.print(mess);
    logfile.flush();
  }

  public synchronized static void print(String mess)
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    logfile.print(mess);
    logfile.flush();
  }

  public synchronized static void println()
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    // Produces a line holding only the elapsed count.
    logfile.println();
    logfile.flush();
  }

  public synchronized static void println(boolean mess)
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    logfile.println(mess);
    logfile.flush();
  }

  public synchronized static void println(char mess)
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    logfile.println(mess);
    logfile.flush();
  }

  public synchronized static void println(char[] mess)
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    logfile.println(mess);
    logfile.flush();
  }

  public synchronized static void println(double mess)
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    logfile.println(mess);
    logfile.flush();
  }

  public synchronized static void println(float mess)
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    logfile.println(mess);
    logfile.flush();
  }

  public synchronized static void println(int mess)
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    logfile.println(mess);
    logfile.flush();
  }

  public synchronized static void println(long mess)
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    logfile.println(mess);
    logfile.flush();
  }

  public synchronized static void println(Object mess)
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    logfile.println(mess);
    logfile.flush();
  }

  public synchronized static void println(String mess)
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    logfile.println(mess);
    logfile.flush();
  }

  public synchronized static void write(byte[] buffer, int offset, int length)
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    // The bytes go out unencoded, directly after the decimal prefix.
    logfile.write(buffer, offset, length);
    logfile.flush();
  }

  public synchronized static void write(int oneByte)
  {
    if (logfile == null) init();
    logfile.print(System.currentTimeMillis() - profile);
    // Only the low eight bits of oneByte are written, so 321 writes byte 65.
    logfile.write(oneByte);
    logfile.flush();
  }
}
