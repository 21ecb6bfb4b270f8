package com.lanrobex.chart;

import com.lanrobex.office.TempFileManager;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.NotThreadSafe;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Base class of the extractors that extract the contents of a given
 * document.
 */
@NotThreadSafe
public abstract class AbstractExtractor
{
  protected ExtractListener listener;

  /**
   * Set when the extraction has been cancelled.
   */
  public volatile boolean cancelled = false;

  /**
   * Initializes a new instance of the {@link AbstractExtractor} class.
   */
  protected AbstractExtractor()
  {
  }

  /**
   * Sets a {@link ExtractListener} instance that will be notified when
   * extract is running/finished.
   * 
   * @param value
   *          The {@link ExtractListener} instance.
   */
  public final void setListener(@Nonnull ExtractListener value)
  {
    listener = value;
  }

  /**
   * Gets the {@link ExtractListener} instance that will be notified when
   * extract is running/finished.
   * 
   * @return The {@link ExtractListener} instance.
   */
  public final ExtractListener getListener()
  {
    return listener;
  }

  /**
   * Extract to the given preview mode.
   * 
   * @param request
   *          The request.
   * @param options
   *          The option specifying the preview mode.
   */
  public final void extract(@Nonnull ExtractRequest request,
      @Nonnull ExtractOptions options)
  {
    try
    {
      if (listener != null)
      {
        listener.onStart();
      }

      // Every failure is passed to the listener rather than thrown, so the caller only learns of
      // it through onError.
      doExtract(options, request.getTempFileManager());
    }
    catch (CancelledException e)
    {
      // A CancelledException without the flag set is reported as an error, wrapped in
      // IllegalStateException.
      if (cancelled)
      {
        // Ignore, since this is CancelledException
        if (listener != null)
        {
          listener.onCancelled();
        }
      }
      else
      {
        if (listener != null)
        {
          try
          {
            // Listener failures are only logged so the finally block still runs dispose and
            // onFinish.
            listener.onError(new IllegalStateException(e));
          }
          catch (Exception e2)
          {
            // Ignore.
            Log2.warn(null, e);
          }
        }
      }
    }
    catch (Exception e)
    {
      if (listener != null)
      {
        try
        {
          listener.onError(e);
        }
        catch (Exception e2)
        {
          // Ignore
          Log2.error(null, e);
        }
      }
    }
    finally
    {
      // dispose then onFinish run on every path, success, cancel or error, in that order.
      try
      {
        dispose();
      }
      catch (Exception ex)
      {
        // Ignore
        Log2.error("Extract dispose", ex);
      }

      if (listener != null)
      {
        try
        {
          listener.onFinish();
        }
        catch (Exception ex)
        {
          // Ignore
          Log2.error("Extract finish but some problems..", ex);
        }
      }
    }
  }

  /**
   * Check if the user has canceled the operation, and if so, throw a
   * CancelledException.
   */
  public final void checkCancelled()
  {
    // Long-running stages should call this so that setting cancelled stops them.
    if (cancelled)
    {
      throw new CancelledException();
    }
  }

  /**
   * Disposes this extractor.
   */
  protected void dispose()
  {
  }

  /**
   * Sets the source file to be extracted.
   */
  public abstract void setSource(DocumentSource source);

  /**
   * Main code doing the extraction.
   */
  protected abstract void doExtract(ExtractOptions options, TempFileManager tempFileManager)
      throws IOException, ParserConfigurationException, SAXException;

  /**
   * Gets a value indicating whether the extractor contains a source.
   */
  public abstract boolean hasSource();

  /**
   * Try if the given password can decrypt the document.
   * 
   * @param password
   *          The password to decrypt it.
   * @return true if the decryption is successful.
   */
  public abstract boolean tryPassword(String password) throws IOException;
 
  /**
   * Get the content sink corresponding to this extractor.
   */
  public abstract ContentSink newSink();
}
