/*
 * Turns action events into reflective calls of public methods, named per source. watch searches
 * the registered target objects for a method of that name that takes no arguments or one
 * ProgressAdvance. It then stores source to name, name to Method, and name to target.
 * actionPerformed calls plain methods directly and passes ProgressAdvance methods by name to the
 * ProgressPerformer, which needs setPerformer to have been called first. Exceptions are reported
 * through ThrowInformer, and also to the source if it implements IActionOutput.
 */
package de.gallevan.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

public class MethodActionPerformer implements ActionListener, Serializable {
	/**
	 * Source to method name; only names that matched a method are stored.
	 */
	private Hashtable<Object, String> theActionMethod;

	/**
	 * Keyed by name alone, so all sources watching the same name share one Method and target, and
	 * the latest watch wins.
	 */
	private Hashtable<String, Method> theMName2Method;

	private Hashtable<String, Object> theMName2Object;

	/**
	 * Reflects only the most recent watch call.
	 */
	private boolean theHasMessageFlag;

	/**
	 * Targets are searched in insertion order, with the constructor's object first.
	 */
	private Vector<Object> theMethodObjectVector;
	
	private HashSet<String> theProgressMNameSet = new HashSet<String>();

	private ProgressPerformer theProgressPerformer;

	public MethodActionPerformer(final Object mobject) {
		theActionMethod = new Hashtable<Object, String>();
		theMName2Method = new Hashtable<String, Method>();
		theMName2Object = new Hashtable<String, Object>();
		theMethodObjectVector = new Vector<Object>();

		theMethodObjectVector.add(mobject);
	}

	public void watch(final Object obj, final String methodname) {
		for (int i = 0; i < theMethodObjectVector.size(); i++) {
			// getMethods includes inherited public methods. When several overloads match, the
			// first in getMethods order wins, and Java does not specify that order.
			final Method[] ma = theMethodObjectVector.get(i).getClass()
					.getMethods();
			for (int j = 0; j < ma.length; j++) {
				
				// accepts public methods without parameters or with a single ProgressAdvance parameter
				if (ma[j].getName().equals(methodname)
						&& (ma[j].getParameterTypes().length==0 ||
								(ma[j].getParameterTypes().length==1 && ma[j].getParameterTypes()[0]==ProgressAdvance.class))
						&& Modifier.isPublic(ma[j].getModifiers())) {
					theActionMethod.put(obj, methodname);
					theMName2Method.put(methodname, ma[j]);
					theMName2Object.put(methodname, theMethodObjectVector
							.get(i));
					if (ma[j].getParameterTypes().length==1) {
						addProgressMethodname(methodname);
					}
					theHasMessageFlag = true;
					// The first match ends the search, so earlier targets win over later ones.
					return;
				}
			}
		}
		theHasMessageFlag = false;
		// The warning names only the first target's class, even when several targets were
		// searched.
		System.err.println("Warning! The object "
				+ theMethodObjectVector.get(0).getClass()
				+ " has not the method " + methodname + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	public void actionPerformed(final ActionEvent e) {
		try {
			String methodname = theActionMethod.get(e.getSource());
			if (methodname != null) {
				if (theProgressMNameSet.contains(methodname)) {
					// Here the method gets only its name passed to perform. If no performer is
					// set, the resulting NullPointerException is caught below.
					theProgressPerformer.perform(methodname);
				} else {
					Object goal = theMName2Object.get(methodname);
					Method m = theMName2Method.get(methodname);
					m.invoke(goal);
				}
			}

		} catch (final InvocationTargetException exc) {
			// Unwrapping reports the method's own exception instead of the reflection wrapper.
			final Throwable texc = exc.getTargetException();
			ThrowInformer.inform(texc);
			texc.printStackTrace();
			if (e.getSource() instanceof IActionOutput) {
				((IActionOutput) e.getSource()).printException(texc);
			}

		} catch (final Exception exc) {
			ThrowInformer.inform(exc);
			if (e.getSource() instanceof IActionOutput) {
				((IActionOutput) e.getSource()).printException(exc);
			}
		} 

	}

	public void setVisible(final String methodname, final boolean visible) {
		Object obj_a[] = theActionMethod.keySet().toArray();
		for (int i = 0; i < obj_a.length; i++) {
			// Each source bound to the name that is a JComponent is shown or hidden; other sources
			// are skipped.
			if (theActionMethod.get(obj_a[i]).equals(methodname)
					&& obj_a[i] instanceof JComponent) {
				((JComponent) obj_a[i]).setVisible(visible);
			}
		}
	}

	public boolean hasMessageFlag() {
		return theHasMessageFlag;
	}

	public void addMethodActionObject(final Object mobject) {
		// An object added here is searched only by later watch calls.
		theMethodObjectVector.add(mobject);
	}
	
	private void addProgressMethodname(String methodname) {
		theProgressMNameSet.add(methodname);
	}
		
	public void setPerformer(ProgressPerformer map) {
		this.theProgressPerformer = map;
	}
	
	/**
	 * The toString of obj must be a watched method name taking a ProgressAdvance; that method is
	 * invoked with progressadvance.
	 */
	public void actionProgress(ProgressAdvance progressadvance, Object obj) {
		try {
			String methodname = obj.toString();
			if (methodname != null) {
				Object goal = theMName2Object.get(methodname);
				Method m = theMName2Method.get(methodname);
				m.invoke(goal, new Object[]{progressadvance});
			}
	
		} catch (final InvocationTargetException exc) {
			final Throwable texc = exc.getTargetException();
			ThrowInformer.inform(texc);
			texc.printStackTrace();
		} catch (final Exception exc) {
			ThrowInformer.inform(exc);
		} 
	}
}
