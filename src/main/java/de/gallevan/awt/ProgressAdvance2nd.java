/*
 * Adapts a ProgressAdvance so that its first display drives the wrapped object's second display,
 * while abort queries pass through.
 */
package de.gallevan.awt;

public class ProgressAdvance2nd implements ProgressAdvance
{
	private ProgressAdvance theProgressAdvance;
	
	public ProgressAdvance2nd(ProgressAdvance pa)
	{ theProgressAdvance=pa;
	}
	
	public void advance(String pinfo, int pind)
	{ theProgressAdvance.advance2nd(pinfo,pind);
	}
	public void advance2nd(String pinfo, int pind)
	{ //keine Operation
	}

	public boolean isAbort()
	{ return theProgressAdvance.isAbort();
	}

}
