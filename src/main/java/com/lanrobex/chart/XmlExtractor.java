/*
 * Extracts the contents of an XML document. setSource stores the source once, tryPassword decrypts
 * and parses it, and doExtract passes the parsed result to an XmlPictureWriter. doExtract throws
 * IllegalStateException unless a tryPassword call has succeeded first.
 */
package com.lanrobex.chart;

import com.lanrobex.office.TempFileManager;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import proguard.annotation.Keep;

/**
 * A xml extractor
 */
public final class XmlExtractor extends AbstractExtractor
{
  DocumentSource source = null;
  XmlDocument parsed = null;

  @Keep
  public XmlExtractor()
  {
  }

  @Override
  public void setSource(DocumentSource source)
  {
    if(this.source != null)
      throw new IllegalStateException("Reset source");
    if(parsed != null)
      throw new IllegalStateException();
    this.source=source;
  }

  @Override
  public boolean hasSource()
  {
    // This is true as soon as a source is stored, even before it has been decrypted or parsed.
    return source != null;   
  }

  @Override
  public boolean tryPassword(String password) throws IOException
  {
    boolean triedCorrectly = false;
    // Only one successful parse is allowed; any try after it throws.
    if(parsed != null)
      throw new IllegalStateException();
    if(source==null)
      throw new IllegalStateException("Set source first!");
    
    try
    {
      parsed = XmlDocument.parse(Decryptor.decrypt(source, password, null).getStream());
      triedCorrectly = true;
    }
    catch(PasswordException e)
    {
      // A wrong password returns false and leaves parsed null, so another password can be tried.
      // Other exceptions propagate.
      triedCorrectly = false;
      // Ignore.
    }
    
    return triedCorrectly;
  }

  @Override
  protected void doExtract(ExtractOptions options, TempFileManager tempFileManager)
      throws IOException, ParserConfigurationException, SAXException
  {
    if (parsed == null)
    {
      throw new IllegalStateException("Set source first!");
    }
    
    XmlPictureWriter writer = new XmlPictureWriter();
    
    writer.write(parsed, options, this, tempFileManager);
  }

  @Override
  public ContentSink newSink()
  {
    return new XmlSink(); 
  }
}
