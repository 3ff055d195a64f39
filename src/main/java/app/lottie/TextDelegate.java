/*
 * Supplies text for a Lottie animation. getText returns a cached value for an input when caching
 * is on; otherwise it calls the overridable resolveText, which returns the input unchanged by
 * default, and caches the result. setText, clearCache and removeCache edit that map and then
 * redraw whichever target the constructor received, the view or the drawable. The no-argument
 * constructor sets neither target, so redraws then do nothing.
 */
package app.lottie;

import android.widget.ImageView;

import androidx.annotation.VisibleForTesting;

import com.airbnb.lottie.LottieAnimationView;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class TextDelegate {
  private final Map<String, String> stringMap = new HashMap<>();
  private boolean cacheText = true;

  @NonNull
  private final LottieAnimationView animationView;

  @NonNull
  private final com.airbnb.lottie.LottieDrawable lottieDrawable;

  @VisibleForTesting
  public TextDelegate() {
    animationView = null;
    lottieDrawable = null;
  }

  public TextDelegate(LottieAnimationView animationView) {
    this.animationView = animationView;
    this.lottieDrawable = null;
  }

  public TextDelegate(com.airbnb.lottie.LottieDrawable lottieDrawable) {
    this.lottieDrawable = lottieDrawable;
    this.animationView = null;
  }

  public final String getText(String inputText) {
    // The check uses containsKey, so a cached null from resolveText counts as a hit and is
    // returned without resolving again.
    if (cacheText && stringMap.containsKey(inputText)) {
      return stringMap.get(inputText);
    }
    String outputText = resolveText(inputText);
    if (cacheText) {
      stringMap.put(inputText, outputText);
    }
    return outputText;
  }

  /**
   * Override this to return custom text for the given input.
   */
  public String resolveText(String inputText) {
    return inputText;
  }

  public void clearCache() {
    stringMap.clear();
    invalidate();
  }

  public void removeCache(String key) {
    stringMap.remove(key);
    invalidate();
  }

  /**
   * Turning caching off keeps existing entries, but getText then neither reads nor adds them;
   * setText still writes to the map.
   */
  public void setCacheEnabled(boolean isEnabled) {
    cacheText = isEnabled;
  }

  public void setText(String key, String text) {
    stringMap.put(key, text);
    invalidate();
  }

  private void invalidate() {
    if (animationView != null) {
      animationView.invalidate();
    }
    if (lottieDrawable != null) {
      lottieDrawable.invalidateSelf();
    }
  }
}
