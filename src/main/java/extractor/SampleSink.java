/*
 * Declares a consumer of samples keyed by an index. It takes language and rate settings, writes
 * sample bytes read through a SignatureHelper, answers size and support queries, and seeks to a
 * position with optional time arguments.
 */
package extractor;

import com.google.android.exo2player.ParserException;

import java.io.IOException;

import input.SignatureHelper;

public interface SampleSink {

  void setLanguage(int adIndex, String key_prefix) throws ParserException;

  void setRate(int adIndex, double val);

  void writeSample(int adIndex, int sampleBytes, SignatureHelper sampleReader) throws IOException, InterruptedException;

  int getSize(int peekSize);

  boolean isSupported(int bufferSize);

  void seekTo(int position) throws ParserException;

  void seekTo(int position, long timeUs) throws ParserException;

  void seekTo(int position, long timeUs, long timelimit) throws ParserException;
}
