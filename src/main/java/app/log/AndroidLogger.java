/*
 * Writes log messages to Android's Log. Each level method first checks the library's isLoggable
 * for its level. It then formats the text (String.format with args, a stack trace for a throwable,
 * toString or deep array text for objects) and hands it to emit. emit prefixes the caller's class,
 * method, file and line, or lets a configured formatter replace the text. It prints the result in
 * pieces of at most 4000 characters, split at line breaks. A tag from tag() is held per thread and
 * used only for the next printed piece.
 */
package app.log;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.github.norderel.android.logger.Level;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidLogger implements Logger {

  private static final int MAX_CHUNK_LENGTH = 4000;
  private static final int MAX_TAG_LENGTH = 23;
  private static final int INDENT_SPACES = 2;
  /**
   * Index of the first stack frame that callerInfo examines; earlier frames belong to the stack
   * walk and to this class's own calls.
   */
  private static final int STACK_DEPTH_OFFSET = 5;
  /**
   * Holds the tag from tag() for each thread until popTag prints with it. A tag followed by a
   * filtered-out call therefore carries over to the next printed log.
   */
  private final ThreadLocal<String> tagHolder = new ThreadLocal<>();

  /**
   * Tags of up to 23 characters pass unchanged. Longer tags are cut to their first 22 characters.
   */
  private String truncateTag(String tag) {
    if (tag.length() <= MAX_TAG_LENGTH) {
      return tag;
    }
    return tag.substring(0, MAX_TAG_LENGTH - 1);
  }

  /**
   * Maps each Level to the matching Log call, with ASSERT going to Log.wtf. Any other level prints
   * nothing.
   */
  private void printLog(Level level, String tag, String part) {
    if (level == Level.VERBOSE) {
      Log.v(tag, part);
    } else if (level == Level.DEBUG) {
      Log.d(tag, part);
    } else if (level == Level.INFO) {
      Log.i(tag, part);
    } else if (level == Level.WARN) {
      Log.w(tag, part);
    } else if (level == Level.ERROR) {
      Log.e(tag, part);
    } else if (level == Level.ASSERT) {
      Log.wtf(tag, part);
    }

  }

  /**
   * Returns the tag set by tag() on this thread and clears it. Without one, it uses the
   * configured tag.
   */
  private String popTag() {
    String tag = tagHolder.get();
    if (tag != null) {
      tagHolder.remove();
      return tag;
    }
    return com.github.norderel.android.logger.Logger.getConfig().getTag();
  }

  /**
   * Describes the first stack frame outside the logging classes as
   * {@code Class.Method (File:line) }, or returns an empty string if there is none.
   */
  public String callerInfo() {
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    int i = STACK_DEPTH_OFFSET;
    String caller = "";

    // Frames from AndroidLogger and Logger are skipped, and the first other frame is taken as the
    // caller.
    while (i < stackTrace.length) {
      String clazz = stackTrace[i].getClassName();
      if (!clazz.equals(AndroidLogger.class.getName()) && !clazz
          .equals(com.github.norderel.android.logger.Logger.class.getName())) {
        StackTraceElement element = stackTrace[i];

        String tag = element.getClassName();
        String fileName = element.getFileName();
        String[] split = tag.split("\\.");
        int length = split.length;
        if (length > 0) {
          tag = split[length - 1];
        }
        String methodName = element.getMethodName();
        int lineNumber = element.getLineNumber();
        // Negative line numbers, which StackTraceElement uses for unknown or native lines, are
        // shown as 0.
        if (lineNumber < 0) {
          lineNumber = 0;
        }
        String first = methodName.substring(0, 1);
        methodName = first.toUpperCase() + methodName.substring(1);
        caller = tag + "." + methodName + " ("
            + fileName + ":" + lineNumber + ") ";
        break;
      }
      i += 1;
    }
    return caller;
  }

  /**
   * Formats the message with its arguments and appends the stack trace of {@code t}, if any.
   * Returns null when there is neither a message nor a throwable.
   */
  public String formatMessage(Throwable t, String message, Object... args) {
    // An empty message counts as absent, so an empty message with a throwable yields only the
    // stack trace.
    if (message != null && message.length() == 0) {
      message = null;
    }
    if (message == null) {
      if (t == null) {
        return null;
      }
      message = stackTraceToString(t);
    } else {
      // String.format runs only when arguments are given, so a message containing % but no args is
      // kept literally.
      if (args != null && args.length > 0) {
        message = String.format(message, args);
      }
      if (t != null) {
        message += lineSeparator() + stackTraceToString(t);
      }
    }
    return message;

  }


  @Override
  public void wtf(Object object) {
    if (com.github.norderel.android.logger.Logger.isLoggable(Level.ASSERT)) {
      emitObject(Level.ASSERT, object);
    }
  }


  @Override
  public void log(Level level, String message, Object... args) {
    if (!com.github.norderel.android.logger.Logger.isLoggable(level)) {
      return;
    }

    // json passes finished text with no args, so that text is never run through String.format
    // again here.
    message = formatMessage(null, message, args);
    emit(level, message, null);
  }

  @Override
  public void debug(String message, Object... args) {
    if (com.github.norderel.android.logger.Logger.isLoggable(Level.DEBUG)) {
      log(Level.DEBUG, message, args);
    }


  }

  @Override
  public void debugThrowable(Throwable t, String message, Object... args) {
    if (com.github.norderel.android.logger.Logger.isLoggable(Level.DEBUG)) {
      logThrowable(Level.DEBUG, t, message, args);
    }
  }

  @Override
  public void error(Object message) {
    if (com.github.norderel.android.logger.Logger.isLoggable(Level.ERROR)) {
      emitObject(Level.ERROR, message);
    }

  }

  @Override
  public void warn(Object message) {
    if (com.github.norderel.android.logger.Logger.isLoggable(Level.WARN)) {
      emitObject(Level.WARN, message);
    }
  }

  @Override
  public void info(Throwable t, String message, Object... args) {
    if (com.github.norderel.android.logger.Logger.isLoggable(Level.INFO)) {
      logThrowable(Level.INFO, t, message, args);
    }
  }

  @Override
  public void verbose(String message, Object... args) {
    if (com.github.norderel.android.logger.Logger.isLoggable(Level.VERBOSE)) {
      log(Level.VERBOSE, message, args);
    }
  }

  @Override
  public void infoObject(Object object) {
    if (com.github.norderel.android.logger.Logger.isLoggable(Level.INFO)) {
      emitObject(Level.INFO, object);
    }
  }

  @Override
  public void errorMsg(String message, Object... args) {
    if (com.github.norderel.android.logger.Logger.isLoggable(Level.ERROR)) {
      log(Level.ERROR, message, args);
    }
  }

  @Override
  public Logger tag(String tag) {
    if (tag != null) {
      tagHolder.set(truncateTag(tag));
    }
    // Returns this logger, so a tag can be chained into the next call, as in
    // tag("Net").debug(...). A null tag leaves any earlier tag in place.
    return AndroidLogger.this;
  }

  @Override
  public void logThrowable(Level level, Throwable t, String message, Object... args) {
    if (!com.github.norderel.android.logger.Logger.isLoggable(level)) {
      return;
    }
    message = formatMessage(t, message, args);
    emit(level, message, t);
  }

  @Override
  public void json(Level level, String json, String message, Object... args) {
    if (!com.github.norderel.android.logger.Logger.isLoggable(level)) {
      return;
    }
    // An empty message becomes "" and still precedes the JSON after a line break. Args are
    // formatted only when present.
    if (TextUtils.isEmpty(message)) {
      message = "";
    } else if (args.length > 0) {
      message = String.format(message, args);
    }
    if (TextUtils.isEmpty(json)) {
      // Null or empty JSON is logged as a fixed notice instead of being parsed.
      log(level, message + lineSeparator() + "Empty/Null json content");
      return;
    }
    try {
      // The input is trimmed and routed by its first character: { parses as an object and [ as an
      // array, each pretty-printed with a 2-space indent. Text starting with anything else logs
      // nothing.
      json = json.trim();
      if (json.startsWith("{")) {
        JSONObject jsonObject = new JSONObject(json);
        String s = jsonObject.toString(INDENT_SPACES);
        log(level, message + lineSeparator() + s);
        return;
      }
      if (json.startsWith("[")) {
        JSONArray jsonArray = new JSONArray(json);
        String s = jsonArray.toString(INDENT_SPACES);
        log(level, message + lineSeparator() + s);
      }
    } catch (JSONException e) {
      // Parse failures go through error(), so they log at ERROR rather than the requested level,
      // followed by the trimmed JSON.
      error(e.getMessage() + lineSeparator() + json);
    }
  }

  @Override
  public void warnMsg(String message, Object... args) {
    if (com.github.norderel.android.logger.Logger.isLoggable(Level.WARN)) {
      log(Level.WARN, message, args);
    }

  }

  @Override
  public void assertMsg(String message, Object... args) {
    if (com.github.norderel.android.logger.Logger.isLoggable(Level.ASSERT)) {
      log(Level.ASSERT, message, args);
    }
  }

  @Override
  public void assertThrowable(Throwable t, String message, Object... args) {
    if (com.github.norderel.android.logger.Logger.isLoggable(Level.ASSERT)) {
      logThrowable(Level.ASSERT, t, message, args);
    }
  }

  @Override
  public void verboseObject(Object object) {
    if (com.github.norderel.android.logger.Logger.isLoggable(Level.VERBOSE)) {
      emitObject(Level.VERBOSE, object);
    }
  }

  @Override
  public void infoMsg(String message, Object... args) {
    if (com.github.norderel.android.logger.Logger.isLoggable(Level.INFO)) {
      log(Level.INFO, message, args);
    }
  }

  @Override
  public void errorThrowable(Throwable t, String message, Object... args) {
    if (com.github.norderel.android.logger.Logger.isLoggable(Level.ERROR)) {
      logThrowable(Level.ERROR, t, message, args);
    }
  }

  @Override
  public void verboseThrowable(Throwable t, String message, Object... args) {
    if (com.github.norderel.android.logger.Logger.isLoggable(Level.VERBOSE)) {
      logThrowable(Level.VERBOSE, t, message, args);
    }
  }

  @Override
  public void warnThrowable(Throwable t, String message, Object... args) {
    if (com.github.norderel.android.logger.Logger.isLoggable(Level.WARN)) {
      logThrowable(Level.WARN, t, message, args);
    }
  }

  /**
   * Creates a String representation of the {@link Throwable} {@code stack trace}.
   */
  public String stackTraceToString(Throwable t) {
    StringWriter sw = new StringWriter(256);
    PrintWriter pw = new PrintWriter(sw, false);
    t.printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }

  public String lineSeparator() {
    // System.lineSeparator exists only from API 19 (KitKat), so older devices use a plain newline.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      return "\n";
    }
    return java.lang.System.lineSeparator();
  }

  public void emit(Level level, String message, Throwable t) {

    StringBuilder messageBuilder = new StringBuilder();
    String caller = callerInfo();
    String newContent = null;
    // A formatter from the LogConfig may replace the whole text. A null or empty result falls back
    // to caller plus message.
    if (com.github.norderel.android.logger.Logger.getConfig().getFormatter() != null) {
      newContent =
          com.github.norderel.android.logger.Logger.getConfig().getFormatter().format(level,
              message, t, caller);
    }
    if (newContent != null && !newContent.isEmpty()) {
      messageBuilder.append(newContent);
    } else {
      messageBuilder.append(caller);
      messageBuilder.append(message);
    }
    message = messageBuilder.toString();
    int length = MAX_CHUNK_LENGTH;
    // Messages under 4000 characters print in one call with the thread's tag.
    if (message.length() < length) {
      printLog(level, popTag(), message);
      return;
    }

    // Split long messages at line breaks, and long lines into chunks of MAX_CHUNK_LENGTH.
    int i = 0;
    int messageLength = message.length();
    while (i < messageLength) {
      // Each line, ending at the next '\n' or at the end of the text, prints in pieces of at most
      // 4000 characters, and i++ then steps past the newline. Example: 9000 characters with no
      // newline print as 0-4000, 4000-8000 and 8000-9000. An empty line still prints one empty
      // piece, because the do-while body runs at least once.
      int newlineIndex = message.indexOf('\n', i);
      int end = (newlineIndex == -1) ? messageLength : newlineIndex;
      do {
        int start = i;
        int end2 = Math.min(end, start + MAX_CHUNK_LENGTH);
        // popTag runs once per piece, so only the first piece carries a tag set by tag(); later
        // pieces use the configured tag.
        printLog(level, popTag(), message.substring(start, end2));
        i = end2;
      } while (i < end);
      i++;
    }
  }


  /**
   * object must not be null, since its class is queried. Arrays are wrapped so that
   * Arrays.deepToString also handles primitive and nested arrays, and the outer brackets are then
   * stripped: new int[]{1, 2} becomes [1, 2].
   */
  public void emitObject(Level level, Object object) {
    String message;
    if (object.getClass().isArray()) {
      message = Arrays.deepToString(new Object[] {object});
      message = message.substring(1, message.length() - 1);
    } else {
      message = object.toString();
    }
    // No args are passed, so a % in the object's text is never treated as a format specifier.
    message = formatMessage(null, message);
    emit(level, message, null);
  }

  @Override
  public void debugObject(Object object) {
    if (com.github.norderel.android.logger.Logger.isLoggable(Level.DEBUG)) {
      emitObject(Level.DEBUG, object);
    }
  }
}
