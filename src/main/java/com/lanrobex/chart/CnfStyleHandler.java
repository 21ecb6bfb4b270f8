package com.lanrobex.chart;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Handler for the cnfStyle element.
 *
 * Reads the 12 digit bit string of the "val" attribute and reports it as flags.
 */
public final class CnfStyleHandler extends ElementHandler
{
	protected WeakReference<FlagsListener> listener;
	
	/**
	 * Constructor.
	 * 
	 * @param listener receiver of the parsed flags, may be null
	 */
	public CnfStyleHandler(FlagsListener listener)
    {
    	super("cnfStyle");
    	
    	// init listener if exists
    	if (listener != null)
    	{
    		// Held weakly, so the handler does not keep the listener alive; once it is collected,
    		// flags are silently dropped.
    		this.listener = new WeakReference<FlagsListener>(listener);
    	}
    }

    /**
	 * Initialization the handler. 
	 */
    @Override
    protected final void initContext(ParseContext context)
    {
    	super.initContext(context);
   
    }

    /**
     * Converts the "val" attribute, a string of '0' and '1' digits, into flags.
     */
    @Override
    public final void parseElement(String qName, Attributes atts, ParseContext context) throws ParseException
    {
    	super.parseElement(qName, atts, context);

    	String val = getAttribute(atts, "val", context);
    	
    	if ((val == null) || (val.length() == 0))
    	{
    		// is zero!
    		notifyFlags(0);
    		return;
    	}

    	// Values of any length other than 0 or 12 produce no notification at all.
    	if (val.length() == 12)
    	{
    		int flags = 0;
    		
    		// The first character becomes the most significant of the 12 bits, so "100000000001"
    		// gives 0x801 (2049).
    		for(int i = 0; i < 12; i++) {
    			
    			flags = flags << 1;
    			
    			// Only '1' sets a bit; any other character counts as 0.
    			if (val.charAt(i) == '1') {
    				
    				flags = flags | 0x1;
    			}
    		}
    		
    		notifyFlags(flags);
    	}
    }

    // The listener is optional and only weakly held.
    private void notifyFlags(int flags)
    {
    	// The listener is absent when none was given or it has already been collected.
    	FlagsListener target = (this.listener != null) ? this.listener.get() : null;
    	if (target != null)
    	{
    		target.onFlags(flags);
    	}
    }
    
    /**
     * Receives the flags parsed from a cnfStyle element.
     */
    public static interface FlagsListener
    {
    	public void onFlags(int flags);
    }
	
}
